/*
 * One line of a receipt: fee type, amount, payment method and ledger account. Jackson fills it
 * from JSON, ignoring unknown fields, and the lines are kept in AcPayOrder.orderDetails.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 收款单明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcPayOrderDetail extends BaseEntity {

	/**
	 * A primitive int, so a JSON line without rowId leaves it at 0.
	 */
	private int rowId;// 行ID
	private String feeType;// 费用类别
	/**
	 * A primitive double, so a line without payAmount reads as 0.0.
	 */
	private double payAmount;// 付款金额
	private String payWayID;// 付款方式代码
	private String payWayName;// 付款方式
	private String code;// 会计科目代码
	private String subject;// 会计科目
	private String handler;// 经手人
	private String bankAccount;// 银行账号

	/**
	 * Plain accessors with no checks; Jackson fills each field through its setter.
	 */
	public int getRowId() {
		return rowId;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public String getFeeType() {
		return feeType;
	}
	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}
	public double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	public String getPayWayID() {
		return payWayID;
	}
	public void setPayWayID(String payWayID) {
		this.payWayID = payWayID;
	}
	public String getPayWayName() {
		return payWayName;
	}
	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
}
