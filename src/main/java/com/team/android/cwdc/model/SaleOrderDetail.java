/*
 * Holds one line of a sale or return order in the same getter-and-setter bean form that Jackson
 * 1.x fills from JSON. Fields are reached only through their accessors, unknown JSON properties
 * are skipped, and validity, proDate and returnDate are read through DateDeserialize. No method
 * computes one field from another, so amountTaxed, the supplier and warehouse names and the text
 * dates hold only what the JSON or a caller supplies.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Lets responses carry properties this class lacks without Jackson throwing, so a property with no
 * setter here is dropped silently.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleOrderDetail extends BaseEntity {
	private String invSeqNo;// 行号
	private String billNo;// 单号
	/**
	 * Integer, so a missing rowId stays null and differs from 0; oldRowId is a String and needs
	 * converting before any comparison.
	 */
	private Integer rowId;// 行ID
	private String comindex;// 商品主键
	private String batchNo;// 批号
	private String comId;// 商品代码
	private String comName;// 商品名称
	private String specification;// 规格
	private String barCode;// 条码
	/**
	 * supAccount and supName are separate fields, so setting the code never fills the name.
	 */
	private String supAccount;// 供应商代码
	private String origin;// 产地
	private String unit;// 单位
	/**
	 * Primitive int: a quantity absent from the JSON leaves 0, indistinguishable from a real zero.
	 */
	private int quantity;// 数量
	/**
	 * priceTaxed and amountTaxed default to 0 when absent, and amountTaxed is never recomputed
	 * from quantity times price here.
	 */
	private float priceTaxed;// 价格
	private float amountTaxed; // 金额
	private Date validity; // 效期
	/**
	 * proDate has no text twin, unlike validity and returnDate, so any display string for it must
	 * be produced outside this class.
	 */
	private Date proDate; // 生产日期
	/**
	 * warehouseCode and whName are set independently, so one can be present while the other is
	 * null.
	 */
	private String warehouseCode; // 仓库代码
	private String whName; // 仓库名称
	private String supName; // 供应商名称
	/**
	 * validityString is not derived from validity; each must be set separately.
	 */
	private String validityString; // 效期字符
	private Date returnDate; // 退货日期
	private String returnDateString; // 退货日期字符
	private String oldBillNo; // 原单号
	private String oldRowId; // 原行ID
	private String custAccount;// 客户代码
	private String custName;// 客户名称

	public String getInvSeqNo() {
		return invSeqNo;
	}

	public void setInvSeqNo(String invSeqNo) {
		this.invSeqNo = invSeqNo;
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

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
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

	public String getSupAccount() {
		return supAccount;
	}

	public void setSupAccount(String supAccount) {
		this.supAccount = supAccount;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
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

	public float getAmountTaxed() {
		return amountTaxed;
	}

	public void setAmountTaxed(float amountTaxed) {
		this.amountTaxed = amountTaxed;
	}

	public Date getValidity() {
		return validity;
	}

	/**
	 * DateDeserialize applies only when reading validity; writing it back uses the mapper's
	 * default Date handling.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setValidity(Date validity) {
		this.validity = validity;
	}

	public Date getProDate() {
		return proDate;
	}

	/**
	 * proDate is read through the same custom deserializer as the other two dates.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setProDate(Date proDate) {
		this.proDate = proDate;
	}

	public String getWarehouseCode() {
		return warehouseCode;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public String getWhName() {
		return whName;
	}

	public void setWhName(String whName) {
		this.whName = whName;
	}

	public String getSupName() {
		return supName;
	}

	public void setSupName(String supName) {
		this.supName = supName;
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
	 * Reading returnDate uses DateDeserialize; returnDateString stays whatever was set for it.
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

}
