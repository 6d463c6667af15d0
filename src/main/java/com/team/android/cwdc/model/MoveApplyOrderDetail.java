/*
 * Holds one goods line of a move request: the goods code, name, specification, maker and unit,
 * plus the requested quantity. Jackson fills it from JSON and skips unknown keys.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 移库申请单明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MoveApplyOrderDetail extends BaseEntity {

	private String comId;// 商品代码
	private String comName;// 商品名称
	private String specification;// 规格
	private String origin;// 厂商
	private String unit;// 单位
	/**
	 * A primitive int, so a line whose JSON omits the quantity reads as 0, not null.
	 */
	private int quantity;// 申请数量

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
}
