/*
 * Immutable holder for a paged list request: its URL, its request parameters and the class the
 * returned items are read into, all fixed at construction.
 */
package com.lorvatro.android.base.model;

import com.loopj.android.http.RequestParams;

/**
 * 分页列表请求参数：地址、参数和返回的实体类
 */
public class PageParams {

	private String requestUrl;
	private RequestParams params;
	private Class<?> entity;

	public PageParams(String requestUrl, RequestParams params, Class<?> entity) {
		this.requestUrl = requestUrl;
		this.params = params;
		this.entity = entity;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public RequestParams getParams() {
		return params;
	}

	public Class<?> getEntity() {
		return entity;
	}
}
