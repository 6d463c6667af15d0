/*
 * Holds the header of a rent order together with its detail lines (rentOrderDetails), filled from
 * JSON by Jackson, which ignores unknown keys. Five Date setters (returnDate, receiveDate,
 * orderDate, startDate and the others shown) parse their values through DateDeserialize. String
 * twins such as returnDateString, receiveDateString and startDateString sit beside some of the
 * dates and are set independently. Payment fields (paidAmount, cash, change) are stored as given;
 * no method computes one from another.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 租赁单据主表
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RentOrder extends BaseEntity {

	private String billNo;
	/**
	 * Kept as a String, while the OrderType constants are ints, so comparing the two needs a
	 * conversion.
	 */
	private String orderType;
	private String deptCode;
	private String deptName;
	private String custAccount;
	private String custName;
	private String empCode;
	private String empName;
	private String realEmpName;
	private String docPerson;
	/**
	 * Parsed through the annotated setter setOrderDate, like the other Date fields of this class.
	 */
	private Date orderDate;
	private String custempcode;
	private String telephone;
	private String custReceiver;
	private Date receiveDate;
	private Date startDate;
	private String instructions;
	private String payWayID;
	/**
	 * A primitive float, so an absent key reads as 0.
	 */
	private float paidAmount;
	private Date returnDate;
	private String returnReason;
	private String manager;//渠道经理	
	private String managerTel;//渠道经理电话
	private String contact;//业务联系人
	private String contactTel;//业务联系人电话
	private String commen;
	private String orderStatus;
	/**
	 * Null until it is set; the getter and setter share this same list reference without copying
	 * it.
	 */
	private List<RentOrderDetail> rentOrderDetails;
	private String uid;
	/**
	 * Stored as received; nothing here computes change from cash minus paidAmount.
	 */
	private float cash;//实收现金
	private float change;//找零
	/**
	 * Independent of returnDate: setting one does not update the other, so both must be set if
	 * both are shown.
	 */
	private String returnDateString;//归还日期（有时分描述）
	private String returnWH;//归还仓库
	private String returnWHName;//归还仓库名称
	private String receiveDateString;
	private String startDateString;
	private String docLocation;
	
	public String getDocLocation() {
		return docLocation;
	}
	public void setDocLocation(String docLocation) {
		this.docLocation = docLocation;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getManagerTel() {
		return managerTel;
	}
	public void setManagerTel(String managerTel) {
		this.managerTel = managerTel;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public String getReturnReason() {
		return returnReason;
	}
	public void setReturnReason(String returnReason) {
		this.returnReason = returnReason;
	}
	public Date getReturnDate() {
		return returnDate;
	}
	/**
	 * Routes the returnDate JSON value through DateDeserialize.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
	
	public String getReturnDateString() {
		return returnDateString;
	}
	public void setReturnDateString(String returnDateString) {
		this.returnDateString = returnDateString;
	}
	public String getReturnWH() {
		return returnWH;
	}
	public void setReturnWH(String returnWH) {
		this.returnWH = returnWH;
	}
	public String getReturnWHName() {
		return returnWHName;
	}
	public void setReturnWHName(String returnWHName) {
		this.returnWHName = returnWHName;
	}
	public String getRealEmpName() {
		return realEmpName;
	}
	public void setRealEmpName(String realEmpName) {
		this.realEmpName = realEmpName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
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
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getDocPerson() {
		return docPerson;
	}
	public void setDocPerson(String docPerson) {
		this.docPerson = docPerson;
	}
	public String getCustempcode() {
		return custempcode;
	}
	public void setCustempcode(String custempcode) {
		this.custempcode = custempcode;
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
	/**
	 * Its backing field is declared just below; it binds through this getter and setter pair like
	 * any other property.
	 */
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	private String receiveAddress;
	public Date getReceiveDate() {
		return receiveDate;
	}
	/**
	 * Same custom date parsing, applied to the receive date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}
	public Date getOrderDate() {
		return orderDate;
	}
	/**
	 * Same custom date parsing, applied to the order date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	public Date getStartDate() {
		return startDate;
	}
	/**
	 * Same custom date parsing, applied to the start date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	/**
	 * Paired with getPaidAmount further down; both work on the same float field.
	 */
	public void setPaidAmount(float paidAmount) {
		this.paidAmount = paidAmount;
	}
	public String getPayWayID() {
		return payWayID;
	}
	public void setPayWayID(String payWayID) {
		this.payWayID = payWayID;
	}
	public String getReceiveDateString() {
		return receiveDateString;
	}
	public void setReceiveDateString(String receiveDateString) {
		this.receiveDateString = receiveDateString;
	}
	public String getStartDateString() {
		return startDateString;
	}
	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}
	
	public float getPaidAmount() {
		return paidAmount;
	}
	public String getCommen() {
		return commen;
	}
	public void setCommen(String commen) {
		this.commen = commen;
	}
	public float getCash() {
		return cash;
	}
	public void setCash(float cash) {
		this.cash = cash;
	}
	public float getChange() {
		return change;
	}
	/**
	 * Stores the value as given, with no link to cash or paidAmount.
	 */
	public void setChange(float change) {
		this.change = change;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it also change this order's lines;
	 * the result can be null.
	 */
	public List<RentOrderDetail> getRentOrderDetails() {
		return rentOrderDetails;
	}
	public void setRentOrderDetails(List<RentOrderDetail> rentOrderDetails) {
		this.rentOrderDetails = rentOrderDetails;
	}

	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

}
