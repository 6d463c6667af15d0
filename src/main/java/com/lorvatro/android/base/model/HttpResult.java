/*
 * Jackson-mapped wrapper for an API response, holding an error string and a result of type T;
 * unknown JSON fields are ignored.
 */
package com.lorvatro.android.base.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接口返回结果：error为空表示成功，result为数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResult<T> {

	@JsonProperty("error")
	private String error;

	@JsonProperty("result")
	private T result;

	public String getError() {
		return error;
	}

	public T getResult() {
		return result;
	}
}
