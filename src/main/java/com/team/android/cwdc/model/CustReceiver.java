/*
 * Holds one receiver record for a customer account: contact strings, product batch data, and start
 * and manage dates that each also have a separate text field. Jackson fills it from JSON through
 * the setters, skipping unknown properties and converting the two Date values with
 * DateDeserialize. No setter derives one field from another, so each Date and its String companion
 * are kept in step only by whoever sets them.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustReceiver extends BaseEntity {

	/**
	 * Declared as Integer rather than int, so a record whose JSON lacks this value keeps null,
	 * which is distinct from an id of 0.
	 */
	private Integer crid;

	private String custAccount;

	private String custReceiver;

	private String crno;

	private String IDNO;

	private String mobile;

	private String telephone;

	private String commen;

	private String billNo;

	private String batchno;

	private String comName;

	private String specif;

	private Date startdate;

	/**
	 * Not computed from startdate; it holds only what is set directly, so it can be null while
	 * startdate is set, or the reverse.
	 */
	private String startdateString;

	private Date managedate;

	/**
	 * Like startdateString, this text is independent of managedate, and no method here keeps the
	 * two consistent.
	 */
	private String managedateString;

	private String empCode;

	private String recvId;
	
	public Integer getCrid() {
		return crid;
	}

	public void setCrid(Integer crid) {
		this.crid = crid;
	}

	public String getCustAccount() {
		return custAccount;
	}

	public void setCustAccount(String custAccount) {
		this.custAccount = custAccount;
	}

	public String getCustReceiver() {
		return custReceiver;
	}

	public void setCustReceiver(String custReceiver) {
		this.custReceiver = custReceiver;
	}

	public String getCrno() {
		return crno;
	}

	public void setCrno(String crno) {
		this.crno = crno;
	}

	public String getIDNO() {
		return IDNO;
	}

	/**
	 * The parameter name differs from the field only in case, so the assignment needs no this
	 * prefix and still writes the field.
	 */
	public void setIDNO(String iDNO) {
		IDNO = iDNO;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCommen() {
		return commen;
	}

	public void setCommen(String commen) {
		this.commen = commen;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getSpecif() {
		return specif;
	}

	public void setSpecif(String specif) {
		this.specif = specif;
	}

	public Date getStartdate() {
		return startdate;
	}

	/**
	 * DateDeserialize on this setter converts the JSON value for startdate; the matching string
	 * field gets no such conversion.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
	
	public String getStartdateString() {
		return startdateString;
	}

	public void setStartdateString(String startdateString) {
		this.startdateString = startdateString;
	}

	public Date getManagedate() {
		return managedate;
	}

	/**
	 * managedate is converted by DateDeserialize, while managedateString stays a raw string set
	 * separately.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setManagedate(Date managedate) {
		this.managedate = managedate;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getRecvId() {
		return recvId;
	}

	public void setRecvId(String recvId) {
		this.recvId = recvId;
	}

	public String getManagedateString() {
		return managedateString;
	}

	public void setManagedateString(String managedateString) {
		this.managedateString = managedateString;
	}

}
