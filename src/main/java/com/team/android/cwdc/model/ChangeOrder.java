/*
 * Holds a change-order record as plain fields: bill and customer details, paired old and new
 * product data, and several dated approval steps. Jackson fills it from JSON through the setters.
 * Unknown properties are skipped, and each Date setter marked with DateDeserialize converts its
 * value. No method reads one field to set another, so every value, including the text copy of the
 * change date, holds only what a caller or the JSON supplied. There is no required call order; any
 * field left unset stays null.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * ignoreUnknown lets the JSON carry more properties than this class declares, and they are dropped
 * without error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeOrder extends BaseEntity {

	private String billNo;

	private String orderType;

	private Date orderDate;

	private String docPerson;

	private String deptCode;

	private String custAccount;

	private String custName;

	private String custEmpCode;

	private String telephone;

	private String custReceiver;

	private String instructions;

	private String receiveAddress;

	private String empCode;

	private String empName;

	private String comId;

	/**
	 * Each field whose name starts with old is stored apart from its counterpart (comId,
	 * newBatchNo, comName, specification, billNo). No setter copies or compares them, so a caller
	 * must set both sides itself.
	 */
	private String oldComId;

	private String comIndex;

	private String whCode;

	private String whName;

	private String oldBatchNo;

	private String newBatchNo;

	private String oldComName;

	private String comName;

	private String oldSpec;

	private String specification;

	private String oldBillNo;

	/**
	 * changeDate and changeDateString are independent. Setting one leaves the other unchanged, so
	 * they can disagree unless the caller keeps them in step.
	 */
	private Date changeDate;

	private String changeDateString;

	private String uid;

	private String invSeqNo;

	private String unit;

	/**
	 * Held as a String, unlike the int quantity in BatchNoFlow. Any text, including empty or
	 * non-numeric values, is kept as given, and no arithmetic is done on it here.
	 */
	private String quantity;
	
	private String applyReason;

	private String applyFile;

	private String applyRemark;

	private String appPerson;

	/**
	 * Along with repDate, resultDate, returnDate and advDate, this date is converted only through
	 * its own annotated setter. A date set from Java code bypasses DateDeserialize entirely.
	 */
	private Date appDate;

	/**
	 * repStep, repResult and repPerson are free strings with no allowed set of values enforced
	 * here.
	 */
	private String repStep;

	private Date repDate;

	private String repResult;

	private String repPerson;

	private Date resultDate;

	private String advice;

	private Date returnDate;

	private String advPerson;

	private Date advDate;
	
	private String billFrom;
	
	private String deptRemark;

	public String getDeptRemark() {
		return deptRemark;
	}

	public void setDeptRemark(String deptRemark) {
		this.deptRemark = deptRemark;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	/**
	 * Jackson applies DateDeserialize only because the annotation is on this setter. Moving it or
	 * removing the setter changes how the order date is parsed.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getDocPerson() {
		return docPerson;
	}

	public void setDocPerson(String docPerson) {
		this.docPerson = docPerson;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getCustAccount() {
		return custAccount;
	}

	public void setCustAccount(String custAccount) {
		this.custAccount = custAccount;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustEmpCode() {
		return custEmpCode;
	}

	public void setCustEmpCode(String custEmpCode) {
		this.custEmpCode = custEmpCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCustReceiver() {
		return custReceiver;
	}

	public void setCustReceiver(String custReceiver) {
		this.custReceiver = custReceiver;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getOldComId() {
		return oldComId;
	}
	
	public void setOldComId(String oldComId) {
		this.oldComId = oldComId;
	}
	
	public String getComIndex() {
		return comIndex;
	}

	public void setComIndex(String comIndex) {
		this.comIndex = comIndex;
	}

	public String getWhCode() {
		return whCode;
	}

	public void setWhCode(String whCode) {
		this.whCode = whCode;
	}

	public String getWhName() {
		return whName;
	}

	public void setWhName(String whName) {
		this.whName = whName;
	}

	public String getOldBatchNo() {
		return oldBatchNo;
	}

	public void setOldBatchNo(String oldBatchNo) {
		this.oldBatchNo = oldBatchNo;
	}

	public String getNewBatchNo() {
		return newBatchNo;
	}

	public void setNewBatchNo(String newBatchNo) {
		this.newBatchNo = newBatchNo;
	}

	public String getOldComName() {
		return oldComName;
	}

	public void setOldComName(String oldComName) {
		this.oldComName = oldComName;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getOldSpec() {
		return oldSpec;
	}

	public void setOldSpec(String oldSpec) {
		this.oldSpec = oldSpec;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getOldBillNo() {
		return oldBillNo;
	}

	public void setOldBillNo(String oldBillNo) {
		this.oldBillNo = oldBillNo;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	/**
	 * changeDate is parsed by DateDeserialize, but changeDateString is not derived from it.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}
	
	/**
	 * A plain string with no parsing or formatting. It is null unless set directly or supplied as
	 * its own JSON property.
	 */
	public String getChangeDateString() {
		return changeDateString;
	}

	public void setChangeDateString(String changeDateString) {
		this.changeDateString = changeDateString;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * Accepts any string, including null, without checking that it is a number.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getInvSeqNo() {
		return invSeqNo;
	}

	public void setInvSeqNo(String invSeqNo) {
		this.invSeqNo = invSeqNo;
	}

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	public String getApplyFile() {
		return applyFile;
	}

	public void setApplyFile(String applyFile) {
		this.applyFile = applyFile;
	}

	public String getApplyRemark() {
		return applyRemark;
	}

	public void setApplyRemark(String applyRemark) {
		this.applyRemark = applyRemark;
	}

	public String getAppPerson() {
		return appPerson;
	}

	public void setAppPerson(String appPerson) {
		this.appPerson = appPerson;
	}

	public Date getAppDate() {
		return appDate;
	}

	/**
	 * appDate goes through the same DateDeserialize converter as the other annotated Date setters
	 * in this class.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setAppDate(Date appDate) {
		this.appDate = appDate;
	}

	public String getRepStep() {
		return repStep;
	}

	public void setRepStep(String repStep) {
		this.repStep = repStep;
	}

	public Date getRepDate() {
		return repDate;
	}

	@JsonDeserialize(using = DateDeserialize.class)
	public void setRepDate(Date repDate) {
		this.repDate = repDate;
	}

	public String getRepResult() {
		return repResult;
	}

	public void setRepResult(String repResult) {
		this.repResult = repResult;
	}

	public String getRepPerson() {
		return repPerson;
	}

	public void setRepPerson(String repPerson) {
		this.repPerson = repPerson;
	}

	public Date getResultDate() {
		return resultDate;
	}

	/**
	 * The annotation on this setter makes Jackson convert resultDate the same way as the other
	 * dates in the class.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setResultDate(Date resultDate) {
		this.resultDate = resultDate;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	@JsonDeserialize(using = DateDeserialize.class)
	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public String getAdvPerson() {
		return advPerson;
	}

	public void setAdvPerson(String advPerson) {
		this.advPerson = advPerson;
	}

	public Date getAdvDate() {
		return advDate;
	}

	@JsonDeserialize(using = DateDeserialize.class)
	public void setAdvDate(Date advDate) {
		this.advDate = advDate;
	}

	public String getBillFrom() {
		return billFrom;
	}

	/**
	 * billFrom is stored as given; nothing here restricts which sources it may name.
	 */
	public void setBillFrom(String billFrom) {
		this.billFrom = billFrom;
	}

	
	
}
