/*
 * Holds a file record that points to another table and key, with a file name, a date and a
 * comment. Jackson fills it from JSON through the setters, skipping unknown properties and
 * converting the date with DateDeserialize.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileManage extends BaseEntity {

	/**
	 * As a primitive long it is 0 whenever the JSON omits it, so 0 cannot signal a missing id the
	 * way a null would.
	 */
	private long seqId;

	private String refTable;

	private String refKey;

	private String refFileKey;

	private String ofileName;

	private Date thisDate;

	private String commen;

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public String getRefTable() {
		return refTable;
	}

	public void setRefTable(String refTable) {
		this.refTable = refTable;
	}

	public String getRefKey() {
		return refKey;
	}

	public void setRefKey(String refKey) {
		this.refKey = refKey;
	}

	public String getRefFileKey() {
		return refFileKey;
	}

	public void setRefFileKey(String refFileKey) {
		this.refFileKey = refFileKey;
	}

	public String getOfileName() {
		return ofileName;
	}

	public void setOfileName(String ofileName) {
		this.ofileName = ofileName;
	}

	public Date getThisDate() {
		return thisDate;
	}

	/**
	 * Only this setter carries DateDeserialize, so it is the only place where the incoming date
	 * value is converted.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setThisDate(Date thisDate) {
		this.thisDate = thisDate;
	}

	public String getCommen() {
		return commen;
	}

	public void setCommen(String commen) {
		this.commen = commen;
	}
}
