/*
 * Holds one code and name pair of a lookup table, read from JSON with unknown keys skipped.
 */
package com.team.android.cwdc.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 类型表（运输方式、紧急程度）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeTable {

	private String typeCode;// 类型代码
	private String typeName;// 类型名称

	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
