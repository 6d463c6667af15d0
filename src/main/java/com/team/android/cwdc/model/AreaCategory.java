/*
 * Holds one area category as three strings (an id, a name and a parent code), set and read through
 * plain getters and setters that do no checks.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

public class AreaCategory extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	
	private String areaCatID;
	
	private String areaCatName;
	
	/**
	 * Nothing here links this value to another category's id, so null, empty or unknown codes are
	 * kept exactly as set.
	 */
	private String parentCode;

	public String getAreaCatID() {
		return areaCatID;
	}

	public void setAreaCatID(String areaCatID) {
		this.areaCatID = areaCatID;
	}

	public String getAreaCatName() {
		return areaCatName;
	}

	public void setAreaCatName(String areaCatName) {
		this.areaCatName = areaCatName;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

}
