/*
 * Holds a sales order as Jackson reads it from JSON: the header carries customer, receiver, staff,
 * money and status fields, and orderDetails holds its SaleOrderDetail lines. The order date is
 * parsed by DateDeserialize through its setter, and unknown JSON keys are skipped. Primitive
 * fields read as 0 when the JSON omits them, while String and object fields stay null.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 销售单据主表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleOrder extends BaseEntity {

	private String billNo;// 单号
	private String orderType;// 单据类型
	private Date orderDate;// 单据日期
	private String deptCode;// 部门代码
	/**
	 * Customer code and name, the values Customer holds as account and myName, stored here under
	 * other property names.
	 */
	private String custAccount;// 客户代码
	private String custName;// 客户名称
	private String custSource;// 客户来源
	/**
	 * The accessors give the JSON key "custempcode", all lower case, unlike the camel-case keys
	 * around it.
	 */
	private String custempcode;// 客户负责人
	private String manager;// 负责人
	private String telephone;// 电话
	private String custReceiver;// 收货人
	private String receiveTel;// 收货电话
	/**
	 * Two addresses are kept apart: address and receiveAddress each come from their own JSON key.
	 */
	private String address;// 地址
	private String receiveAddress;// 收货地址
	/**
	 * empCode, empName and realEmpName are three independent fields; nothing here derives one from
	 * another.
	 */
	private String empCode;// 业务员代码
	private String empName;// 业务员
	private String realEmpName;// 业务员名称
	private String docPerson;// 经办人
	private String uid;// 登录ID
	/**
	 * The money fields are float primitives and read as 0 when absent from the JSON.
	 */
	private float discountedAmt;// 优惠金额
	private float cash;// 实收现金
	private String returnReason;// 退回原因
	private String commen;// 备注
	private String orderStatus;// 单据状态
	/**
	 * Null unless the JSON supplies orderDetails.
	 */
	private List<SaleOrderDetail> orderDetails;// 销售明细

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
	 * Jackson parses the JSON date for this setter with DateDeserialize.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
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
	public String getCustSource() {
		return custSource;
	}
	public void setCustSource(String custSource) {
		this.custSource = custSource;
	}
	public String getCustempcode() {
		return custempcode;
	}
	public void setCustempcode(String custempcode) {
		this.custempcode = custempcode;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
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
	public String getReceiveTel() {
		return receiveTel;
	}
	public void setReceiveTel(String receiveTel) {
		this.receiveTel = receiveTel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public float getDiscountedAmt() {
		return discountedAmt;
	}
	public void setDiscountedAmt(float discountedAmt) {
		this.discountedAmt = discountedAmt;
	}
	public float getCash() {
		return cash;
	}
	public void setCash(float cash) {
		this.cash = cash;
	}
	public String getReturnReason() {
		return returnReason;
	}
	public void setReturnReason(String returnReason) {
		this.returnReason = returnReason;
	}
	public String getCommen() {
		return commen;
	}
	public void setCommen(String commen) {
		this.commen = commen;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public List<SaleOrderDetail> getOrderDetails() {
		return orderDetails;
	}
	public void setOrderDetails(List<SaleOrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
