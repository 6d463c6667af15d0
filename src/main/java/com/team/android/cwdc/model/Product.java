/*
 * Holds one stock item as Jackson reads it from JSON: goods code and number, name, specification,
 * the warehouse it lies in, the quantity and unit, and a barcode. Unknown JSON keys are skipped.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 库存商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product extends BaseEntity {

	private String comId;// 商品代码
	private String comCode;// 商品编码
	private String comName;// 商品名称
	private String specification;// 规格
	private String whName;// 仓库名称
	/**
	 * A primitive int, so stock whose JSON omits the quantity reads as 0.
	 */
	private int quantity;// 数量
	private String unit;// 单位
	/**
	 * The accessors give the JSON key "batchno", all lower case after the first letter.
	 */
	private String batchno;// 条码

	public String getComId() {
		return comId;
	}
	public void setComId(String comId) {
		this.comId = comId;
	}
	public String getComCode() {
		return comCode;
	}
	public void setComCode(String comCode) {
		this.comCode = comCode;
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
	public String getWhName() {
		return whName;
	}
	public void setWhName(String whName) {
		this.whName = whName;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getBatchno() {
		return batchno;
	}
	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}
}
