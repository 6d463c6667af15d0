/*
 * Holds one line of a rent order as Jackson 1.x binds it from JSON. Each private field is reached
 * only through its getter and setter pair, and Jackson matches a JSON property to the setter of
 * the same bean name, so "comindex" goes to setComindex. The three Date setters read their values
 * through DateDeserialize, and every other field takes Jackson's default conversion. No method
 * derives one field from another, so prices, amounts, dates and their text forms are exactly what
 * the JSON or a caller sets.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Without ignoreUnknown, a JSON property with no matching setter here would make Jackson throw
 * instead of skipping it. Renaming a getter or setter silently drops that property for the same
 * reason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RentOrderDetail extends BaseEntity {
	/**
	 * Kept as a String, so any leading zeros or non-numeric text from the JSON survive unchanged.
	 */
	private String invSeqNo;// 行号
	private String billNo;// 单号
	/**
	 * Integer rather than int, so a line whose JSON lacks rowId stays null and is not confused
	 * with row 0. oldRowId below is a String, so matching it against this value needs a
	 * conversion.
	 */
	private Integer rowId;// 行ID
	private String comindex;// 商品主键
	private String batchNo;// 批号
	private String comId;// 商品代码
	private String comName;// 商品名称
	private String specification;// 规格
	private String barCode;// 条码
	private String unit;// 单位
	/**
	 * Primitive int: if the JSON has no quantity it stays 0, so absent and zero cannot be told
	 * apart here.
	 */
	private int quantity;// 申请数量
	/**
	 * The float fields from here to amountTaxed, and damages below, default to 0 when the JSON
	 * omits them. None is computed from quantity or price in this class.
	 */
	private float priceTaxed;// 预订价
	/**
	 * Integer, unlike the float amounts, so a missing prePayDay is null rather than 0.
	 */
	private Integer prePayDay; // 预付天数
	private float prePayAmt; // 预付金额
	private float settlePrice; // 结算价
	private float settleAmt; // 结算金额
	private float amountTaxed; // 预订金额
	private String warehouseCode; // 仓库代码
	private String custAccount;// 客户代码
	private String custName;// 客户名称
	private Date startDate; // 开始日期
	/**
	 * Nothing in this class links startDateString to startDate: setting one never changes the
	 * other, so each must be filled on its own. The same holds for validityString and
	 * returnDateString.
	 */
	private String startDateString; // 开始日期字符
	private Date validity; // 效期
	private String validityString; // 效期字符
	private Date returnDate; // 退货日期
	private String returnDateString; // 退货日期字符
	/**
	 * A float, so an unset damages value reads as 0 rather than null.
	 */
	private float damages; // 赔偿金额
	private String damagesRemark; // 赔偿说明
	/**
	 * oldBillNo and oldRowId are plain strings with no check that they name an existing order
	 * line.
	 */
	private String oldBillNo; // 原单号
	private String oldRowId; // 原行ID

	public String getInvSeqNo() {
		return invSeqNo;
	}

	public void setInvSeqNo(String invSeqNo) {
		this.invSeqNo = invSeqNo;
	}

	public String getWarehouseCode() {
		return warehouseCode;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public float getDamages() { // 赔偿金额
		return damages;
	}

	public void setDamages(float damages) {
		this.damages = damages;
	}

	public String getDamagesRemark() { // 赔偿说明
		return damagesRemark;
	}

	public void setDamagesRemark(String damagesRemark) {
		this.damagesRemark = damagesRemark;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * The custom deserializer applies only when Jackson reads startDate; getStartDate output still
	 * goes through the mapper's own Date handling.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public Date getValidity() {
		return validity;
	}

	/**
	 * As with startDate, only reading validity uses DateDeserialize, and validityString is left
	 * untouched.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setValidity(Date validity) {
		this.validity = validity;
	}

	public String getValidityString() {
		return validityString;
	}

	public void setValidityString(String validityString) {
		this.validityString = validityString;
	}

	public Date getReturnDate() { // 退货日期
		return returnDate;
	}

	/**
	 * returnDate is read the same way and is independent of returnDateString.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public String getReturnDateString() { // 退货日期字符
		return returnDateString;
	}

	public void setReturnDateString(String returnDateString) {
		this.returnDateString = returnDateString;
	}

	public String getOldBillNo() { // 原单号
		return oldBillNo;
	}

	public void setOldBillNo(String oldBillNo) {
		this.oldBillNo = oldBillNo;
	}

	public String getOldRowId() { // 原行ID
		return oldRowId;
	}

	public void setOldRowId(String oldRowId) {
		this.oldRowId = oldRowId;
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

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public Integer getRowId() {
		return rowId;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public String getComindex() {
		return comindex;
	}

	public void setComindex(String comindex) {
		this.comindex = comindex;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public float getPriceTaxed() {
		return priceTaxed;
	}

	public void setPriceTaxed(float priceTaxed) {
		this.priceTaxed = priceTaxed;
	}

	public Integer getPrePayDay() {
		return prePayDay;
	}

	public void setPrePayDay(Integer prePayDay) {
		this.prePayDay = prePayDay;
	}

	public float getPrePayAmt() {
		return prePayAmt;
	}

	public void setPrePayAmt(float prePayAmt) {
		this.prePayAmt = prePayAmt;
	}

	public float getSettlePrice() {
		return settlePrice;
	}

	public void setSettlePrice(float settlePrice) {
		this.settlePrice = settlePrice;
	}

	public float getSettleAmt() {
		return settleAmt;
	}

	public void setSettleAmt(float settleAmt) {
		this.settleAmt = settleAmt;
	}

	public float getAmountTaxed() {
		return amountTaxed;
	}

	public void setAmountTaxed(float amountTaxed) {
		this.amountTaxed = amountTaxed;
	}

}
