/*
 * Holds a warehouse move order as Jackson reads it from JSON: the header carries the order type,
 * date, staff and the source and target warehouses, and orderDetails holds its MoveOrderDetail
 * lines. The order date goes through DateDeserialize, and unknown JSON keys are skipped.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 移仓单主表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoveOrder extends BaseEntity {

	private String billNo;// 单号
	private String orderType;// 单据类型
	private Date orderDate;// 单据日期
	private String deptCode;// 部门代码
	private String empCode;// 业务员代码
	private String empName;// 业务员
	private String docPerson;// 经办人
	/**
	 * The accessors give the JSON key "fromWh", which differs in case from MoveApplyOrder's
	 * "fromWH"; Jackson matches case-sensitively by default, and the same holds for toWh.
	 */
	private String fromWh;// 移出仓库代码
	private String fromWhName;// 移出仓库
	private String toWh;// 移入仓库代码
	private String toWhName;// 移入仓库
	/**
	 * JSON key "commen", as spelled in the accessor names.
	 */
	private String commen;// 备注
	/**
	 * Null unless the JSON supplies orderDetails.
	 */
	private List<MoveOrderDetail> orderDetails;// 移仓明细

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
	public String getFromWh() {
		return fromWh;
	}
	public void setFromWh(String fromWh) {
		this.fromWh = fromWh;
	}
	public String getFromWhName() {
		return fromWhName;
	}
	public void setFromWhName(String fromWhName) {
		this.fromWhName = fromWhName;
	}
	public String getToWh() {
		return toWh;
	}
	public void setToWh(String toWh) {
		this.toWh = toWh;
	}
	public String getToWhName() {
		return toWhName;
	}
	public void setToWhName(String toWhName) {
		this.toWhName = toWhName;
	}
	public String getCommen() {
		return commen;
	}
	public void setCommen(String commen) {
		this.commen = commen;
	}
	public List<MoveOrderDetail> getOrderDetails() {
		return orderDetails;
	}
	public void setOrderDetails(List<MoveOrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
