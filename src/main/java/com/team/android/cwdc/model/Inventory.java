/*
 * Holds one stock record as a plain bean that Jackson fills from JSON, using the no-argument
 * constructor and the setters. Keys with no matching property are skipped because of the class
 * annotation. The three Date properties (prodate, validity, indate) are parsed by DateDeserialize
 * through annotations on their setters. The getters and setters only store and return values;
 * nothing is derived or validated. Quantity is kept as text while most prices are floats, so
 * callers must parse it before doing any arithmetic with it.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Extra keys in the incoming JSON are ignored instead of failing the whole record, so adding
 * fields on the server side does not break parsing here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Inventory extends BaseEntity {

	private String barcode;
	private String batchno;
	private String invSeqNo;
	private String comIndex;
	private String unit;
	private String origin;
	private String specification;
	/**
	 * Kept as a String, unlike the float prices: it may be null, empty or non-numeric, and callers
	 * must parse it themselves before comparing or summing.
	 */
	private String quantity;
	private String comName;
	private String comcode;
	private String comid;
	private String supAccount;
	private String warehouseCode;
	/**
	 * These Date fields get their parser from the annotated setters below, not from the fields
	 * themselves, so renaming or removing a setter changes how the date is read.
	 */
	private Date prodate;
	private Date validity;
	private String nameChem;
	/**
	 * Primitive floats default to 0 when the key is absent, so a missing price and a real price of
	 * 0 look the same; float also carries rounding error, so sums of these values are approximate.
	 */
	private float price;
	private float price1;
	private float price2;
	private float price8;
	private float price9;
	private float btPrice;
	private float ctPrice;
	private float wsbPrice;
	private float rtbPrice;
	private String whName;
	private Date indate;
	private String storeinBill;
	private String storeinRow;
	private float storeinprice;
	private String status;
	/**
	 * A separate stored figure; nothing in this class computes it from price or any other field.
	 */
	private float priceTaxed;
	private String comCatId;
	private String comCatName;
	/**
	 * An Integer rather than an int, so it stays null when the JSON does not carry it.
	 */
	private Integer prepayday;
	private String locID;

	public String getComCatId() {
		return comCatId;
	}

	public void setComCatId(String comCatId) {
		this.comCatId = comCatId;
	}

	public String getComCatName() {
		return comCatName;
	}

	public void setComCatName(String comCatName) {
		this.comCatName = comCatName;
	}

	public String getLocID() {
		return locID;
	}

	public void setLocID(String locID) {
		this.locID = locID;
	}

	public String getInvSeqNo() {
		return invSeqNo;
	}

	public void setInvSeqNo(String invSeqNo) {
		this.invSeqNo = invSeqNo;
	}

	public float getPriceTaxed() {
		return priceTaxed;
	}

	public void setPriceTaxed(float priceTaxed) {
		this.priceTaxed = priceTaxed;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getComIndex() {
		return comIndex;
	}

	public void setComIndex(String comIndex) {
		this.comIndex = comIndex;
	}

	public String getWarehouseCode() {
		return warehouseCode;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Returns the raw text exactly as received, with no parsing or trimming.
	 */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getComid() {
		return comid;
	}

	public void setComid(String comid) {
		this.comid = comid;
	}

	public String getComcode() {
		return comcode;
	}

	public void setComcode(String comcode) {
		this.comcode = comcode;
	}

	public String getSupAccount() {
		return supAccount;
	}

	public void setSupAccount(String supAccount) {
		this.supAccount = supAccount;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public Date getProdate() {
		return prodate;
	}

	/**
	 * The annotation on the setter makes Jackson pass this property's JSON value through
	 * DateDeserialize; without it Jackson's default date handling would apply.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setProdate(Date prodate) {
		this.prodate = prodate;
	}

	public Date getValidity() {
		return validity;
	}

	/**
	 * Same custom date parsing as prodate, applied to the validity date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setValidity(Date validity) {
		this.validity = validity;
	}

	public String getNameChem() {
		return nameChem;
	}

	public void setNameChem(String nameChem) {
		this.nameChem = nameChem;
	}

	public float getPrice1() {
		return price1;
	}

	public void setPrice1(float price1) {
		this.price1 = price1;
	}

	public float getPrice2() {
		return price2;
	}

	public void setPrice2(float price2) {
		this.price2 = price2;
	}

	public float getPrice8() {
		return price8;
	}

	public void setPrice8(float price8) {
		this.price8 = price8;
	}

	public float getPrice9() {
		return price9;
	}

	public void setPrice9(float price9) {
		this.price9 = price9;
	}

	public float getBtPrice() {
		return btPrice;
	}

	public void setBtPrice(float btPrice) {
		this.btPrice = btPrice;
	}

	public float getCtPrice() {
		return ctPrice;
	}

	public void setCtPrice(float ctPrice) {
		this.ctPrice = ctPrice;
	}

	public float getWsbPrice() {
		return wsbPrice;
	}

	public void setWsbPrice(float wsbPrice) {
		this.wsbPrice = wsbPrice;
	}

	public float getRtbPrice() {
		return rtbPrice;
	}

	public void setRtbPrice(float rtbPrice) {
		this.rtbPrice = rtbPrice;
	}

	public String getWhName() {
		return whName;
	}

	public void setWhName(String whName) {
		this.whName = whName;
	}

	public Date getIndate() {
		return indate;
	}

	/**
	 * Same custom date parsing, applied to the stock-in date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setIndate(Date indate) {
		this.indate = indate;
	}

	public String getStoreinBill() {
		return storeinBill;
	}

	public void setStoreinBill(String storeinBill) {
		this.storeinBill = storeinBill;
	}

	public String getStoreinRow() {
		return storeinRow;
	}

	public void setStoreinRow(String storeinRow) {
		this.storeinRow = storeinRow;
	}

	/**
	 * A float like the other prices, so it defaults to 0 when absent.
	 */
	public float getStoreinprice() {
		return storeinprice;
	}

	public void setStoreinprice(float storeinprice) {
		this.storeinprice = storeinprice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * May return null; unboxing the result straight into an int throws a NullPointerException when
	 * the value was never set.
	 */
	public Integer getPrepayday() {
		return prepayday;
	}

	public void setPrepayday(Integer prepayday) {
		this.prepayday = prepayday;
	}

}
