/*
 * Receipt header as read from the server's JSON: who paid, when, which department and salesman,
 * the payment type, and its detail lines in orderDetails. Jackson fills it through the setters and
 * skips JSON fields the class lacks, because of ignoreUnknown. PrinterSettingActivity casts its
 * "order" extra to this class for the receipt case.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 收款单主表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcPayOrder extends BaseEntity {

	private String billNo;// 单号
	/**
	 * The type arrives as text, while orderCategory is a number; they are separate fields, and
	 * nothing here keeps them consistent.
	 */
	private String orderType;// 单据类型
	private int orderCategory;// 单据分类
	private Date regDate;// 收款日期
	/**
	 * Kept apart from regDate; neither setter updates the other, so the two can disagree.
	 */
	private String regDateString;// 收款日期字符
	private String deptCode;// 交款部门代码
	private String deptName;// 交款部门
	private String doclocation;// 开票名称
	private String account;// 客户代码
	private String accountName;// 客户名称
	private String empCode;// 业务员代码
	private String realEmpName;// 业务员
	private String docPerson;// 经办人
	private String payType;// 收款类型
	private String payTypeName;// 收款类型名称
	private String commen;// 备注
	/**
	 * Null until Jackson or a caller sets it; the class never creates an empty list.
	 */
	private List<AcPayOrderDetail> orderDetails;// 收款明细

	/**
	 * Getters and setters only store and return values, with no checks.
	 */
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
	public int getOrderCategory() {
		return orderCategory;
	}
	public void setOrderCategory(int orderCategory) {
		this.orderCategory = orderCategory;
	}
	public Date getRegDate() {
		return regDate;
	}
	/**
	 * The annotation sits on the setter, so DateDeserialize applies when Jackson reads regDate,
	 * not when it writes it.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	public String getRegDateString() {
		return regDateString;
	}
	public void setRegDateString(String regDateString) {
		this.regDateString = regDateString;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDoclocation() {
		return doclocation;
	}
	public void setDoclocation(String doclocation) {
		this.doclocation = doclocation;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getRealEmpName() {
		return realEmpName;
	}
	public void setRealEmpName(String realEmpName) {
		this.realEmpName = realEmpName;
	}
	public String getDocPerson() {
		return docPerson;
	}
	public void setDocPerson(String docPerson) {
		this.docPerson = docPerson;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayTypeName() {
		return payTypeName;
	}
	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}
	public String getCommen() {
		return commen;
	}
	public void setCommen(String commen) {
		this.commen = commen;
	}
	/**
	 * The list is handed out as stored, not copied, so changes made through it alter this order.
	 */
	public List<AcPayOrderDetail> getOrderDetails() {
		return orderDetails;
	}
	public void setOrderDetails(List<AcPayOrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
