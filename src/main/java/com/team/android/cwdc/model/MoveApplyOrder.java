/*
 * Holds a warehouse-move request as Jackson reads it from JSON: the header names the requester,
 * source and target warehouses, shipping and urgency, and the receiver, while orderDetails lists
 * the requested goods as MoveApplyOrderDetail rows. The shipping and urgency fields each pair a
 * code with its display name, the kind of pair TypeTable rows hold. The order date is parsed by
 * DateDeserialize, and unknown JSON keys are skipped.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 移库申请单主表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoveApplyOrder extends BaseEntity {

	private String billNo;// 单号
	private Date orderDate;// 单据日期
	private String deptCode;// 部门代码
	private String empCode;// 申请人代码
	private String empName;// 申请人
	private String docPerson;// 经办人
	/**
	 * The accessors give the JSON key "fromWH"; Jackson matches keys case-sensitively by default,
	 * so this does not read MoveOrder's "fromWh" (the same holds for toWH).
	 */
	private String fromWH;// 移出仓库代码
	private String fromWHName;// 移出仓库
	private String toWH;// 移入仓库代码
	private String toWHName;// 移入仓库
	/**
	 * Code and display name are stored separately; setting one never updates the other.
	 */
	private String shippingType;// 运输方式代码
	private String shippingTypeName;// 运输方式
	/**
	 * Same code and name pairing as the shipping fields above.
	 */
	private String emergency;// 紧急程度代码
	private String emergencyName;// 紧急程度
	private String custReceiver;// 收货人
	private String receiveTel;// 收货电话
	private String receiveAddress;// 收货地址
	private String commen;// 备注
	/**
	 * Null when the JSON carries no orderDetails key; each element is parsed as
	 * MoveApplyOrderDetail.
	 */
	private List<MoveApplyOrderDetail> orderDetails;// 申请明细

	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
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
	public String getDocPerson() {
		return docPerson;
	}
	public void setDocPerson(String docPerson) {
		this.docPerson = docPerson;
	}
	public String getFromWH() {
		return fromWH;
	}
	public void setFromWH(String fromWH) {
		this.fromWH = fromWH;
	}
	public String getFromWHName() {
		return fromWHName;
	}
	public void setFromWHName(String fromWHName) {
		this.fromWHName = fromWHName;
	}
	public String getToWH() {
		return toWH;
	}
	public void setToWH(String toWH) {
		this.toWH = toWH;
	}
	public String getToWHName() {
		return toWHName;
	}
	public void setToWHName(String toWHName) {
		this.toWHName = toWHName;
	}
	public String getShippingType() {
		return shippingType;
	}
	public void setShippingType(String shippingType) {
		this.shippingType = shippingType;
	}
	public String getShippingTypeName() {
		return shippingTypeName;
	}
	public void setShippingTypeName(String shippingTypeName) {
		this.shippingTypeName = shippingTypeName;
	}
	public String getEmergency() {
		return emergency;
	}
	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}
	public String getEmergencyName() {
		return emergencyName;
	}
	public void setEmergencyName(String emergencyName) {
		this.emergencyName = emergencyName;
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
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	public String getCommen() {
		return commen;
	}
	public void setCommen(String commen) {
		this.commen = commen;
	}
	public List<MoveApplyOrderDetail> getOrderDetails() {
		return orderDetails;
	}
	public void setOrderDetails(List<MoveApplyOrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
