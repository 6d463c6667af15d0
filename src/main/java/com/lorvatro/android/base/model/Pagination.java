/*
 * Mutable paging state of a list, which its user sets field by field; all counters start at 0.
 */
package com.lorvatro.android.base.model;

/**
 * 列表分页信息，新建时当前页为0
 */
public class Pagination {

	private int currentPage;
	private int recordPerPage;
	private int totalPages;
	private int totalRecords;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setRecordPerPage(int recordPerPage) {
		this.recordPerPage = recordPerPage;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
}
