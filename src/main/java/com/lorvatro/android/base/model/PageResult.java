/*
 * Jackson-mapped page of results: the paging counters plus the items of the current page, with
 * unknown JSON fields ignored.
 */
package com.lorvatro.android.base.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 分页查询结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageResult<T> {

	// 当前页
	@JsonProperty("curPage")
	private int curPage;

	// 每页条数
	@JsonProperty("pageRow")
	private int pageRow;

	// 总页数
	@JsonProperty("totalPage")
	private int totalPage;

	// 总条数
	@JsonProperty("totalRow")
	private int totalRow;

	/**
	 * Stays null when the response has no data field.
	 */
	@JsonProperty("data")
	private List<T> data;

	public int getCurPage() {
		return curPage;
	}

	public int getPageRow() {
		return pageRow;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public List<T> getData() {
		return data;
	}
}
