/*
 * Holds one line of a move order as a Jackson-populated bean that ignores unknown JSON keys. Each
 * line records the goods, its current stock position (warehouse, location, inDate) and the
 * requested destination and request details (the reqWh* and reqLocID fields). Four Date setters
 * (inDate, reqWhDate, validity, proDate) parse their values through DateDeserialize. Values are
 * only stored; nothing is derived or checked between fields.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 移仓单明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoveOrderDetail extends BaseEntity {
	
	private String comId;
	private String comName;
	private String origin;//产地
	/**
	 * Stored as received; nothing here recomputes it, so quantity 3 at priceTaxed 2.5 gives 7.5
	 * only if the source sent 7.5.
	 */
	private float amountTaxed;
	/**
	 * Primitive int flags: an absent key reads as 0, the same as an explicit 0.
	 */
	private int audit;
	private String barCode;
	private String comindex;
	private String batchNo;
	private String locID;//在库位置
	private int inuse;
	/**
	 * Filled through the annotated setter with DateDeserialize, like the other Date fields of this
	 * class.
	 */
	private Date inDate;//入库日期
	private String billNo;
	private String invSeqNo;
	private Date validity;//有效期
	private Date proDate;//生产日期
	private String specification;
	/**
	 * An int here, while Inventory keeps its quantity as a String, so moving values between the
	 * two needs a conversion.
	 */
	private int quantity;
	private float priceTaxed;
	private String reqWhName;//申请仓库名称
	/**
	 * The code of the requested warehouse; reqWhName holds its display name, and nothing keeps the
	 * two in step.
	 */
	private String reqWhCode;
	/**
	 * A boxed Integer, so a line with no row id reads as null rather than 0.
	 */
	private Integer rowId;
	private String reqLocID;//申请库位
	private Date reqWhDate;//申请出库日期
	private String reqWhPerson;//申领人
	private String reqWhRemark;//申领备注
	private String supAccount;
	private String supName;
	private String unit;
	private String warehouseCode;
	private String warehouseName;
	public Date getInDate() {
		return inDate;
	}
	/**
	 * Routes the inDate JSON value through DateDeserialize instead of Jackson's default date
	 * handling.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setInDate(Date inDate) {
		this.inDate = inDate;
	}
	public String getReqWhRemark() {
		return reqWhRemark;
	}
	public void setReqWhRemark(String reqWhRemark) {
		this.reqWhRemark = reqWhRemark;
	}
	public String getReqWhPerson() {
		return reqWhPerson;
	}
	public void setReqWhPerson(String reqWhPerson) {
		this.reqWhPerson = reqWhPerson;
	}
	public Date getReqWhDate() {
		return reqWhDate;
	}
	/**
	 * Same custom date parsing, applied to the request date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setReqWhDate(Date reqWhDate) {
		this.reqWhDate = reqWhDate;
	}
	public int getAudit() {
		return audit;
	}
	public void setAudit(int audit) {
		this.audit = audit;
	}
	public int getInuse() {
		return inuse;
	}
	public void setInuse(int inuse) {
		this.inuse = inuse;
	}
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
	/**
	 * May return null; unboxing it without a check throws a NullPointerException.
	 */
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
	public String getSupName() {
		return supName;
	}
	public void setSupName(String supName) {
		this.supName = supName;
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
	/**
	 * Never null, because it is primitive; a missing key yields 0.
	 */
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
	 * Same custom date parsing, applied to the validity date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setValidity(Date validity) {
		this.validity = validity;
	}
	public Date getProDate() {
		return proDate;
	}
	/**
	 * Same custom date parsing, applied to the production date.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setProDate(Date proDate) {
		this.proDate = proDate;
	}
	/**
	 * The current warehouse of the goods, held separately from the requested reqWhCode.
	 */
	public String getWarehouseCode() {
		return warehouseCode;
	}
	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
	public String getLocID() {
		return locID;
	}
	public void setLocID(String locID) {
		this.locID = locID;
	}
	public String getReqWhCode() {
		return reqWhCode;
	}
	public void setReqWhCode(String reqWhCode) {
		this.reqWhCode = reqWhCode;
	}
	public String getReqWhName() {
		return reqWhName;
	}
	public void setReqWhName(String reqWhName) {
		this.reqWhName = reqWhName;
	}
	public String getReqLocID() {
		return reqLocID;
	}
	public void setReqLocID(String reqLocID) {
		this.reqLocID = reqLocID;
	}
}
