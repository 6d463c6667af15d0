/*
 * Holds one customer category as an id, a name and a parent code, all strings with plain getters
 * and setters and no validation.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

public class CustCategory extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	
	private String custCatID;
	
	private String custCatName;
	
	/**
	 * This value is never checked against any category id here, so a null or dangling code is
	 * accepted unchanged.
	 */
	private String parentCode;

	public String getCustCatID() {
		return custCatID;
	}

	public void setCustCatID(String custCatID) {
		this.custCatID = custCatID;
	}

	public String getCustCatName() {
		return custCatName;
	}

	public void setCustCatName(String custCatName) {
		this.custCatName = custCatName;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

}
