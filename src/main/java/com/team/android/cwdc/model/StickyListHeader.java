/*
 * Holds one row of a grouped list as a group id, a group title and an untyped row object, which
 * the caller has to cast back to its own type.
 */
package com.team.android.cwdc.model;

/**
 * 分组列表行：header 为分组标题，id 为分组ID，entity 为行数据
 */
public class StickyListHeader {

	private Long id;// 分组ID
	private String header;// 分组标题
	private Object entity;// 行数据

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public Object getEntity() {
		return entity;
	}
	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
