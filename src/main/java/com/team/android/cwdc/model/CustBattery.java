/*
 * Holds one customer's battery rental data as Jackson reads it from JSON: the outer object carries
 * the customer's code, name and phone, and its details list holds further CustBattery objects, one
 * for each battery line. The class annotation makes Jackson skip JSON keys that have no matching
 * setter, so extra server fields do not fail parsing.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 客户电池（按客户分组，details 为该客户的电池）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustBattery extends BaseEntity {

	private String account;// 客户代码
	private String myName;// 客户名称
	private String telephone;// 电话
	private String comName;// 商品名称
	private String specification;// 规格
	private int quantity;// 数量
	/**
	 * Integer rather than int, so a missing or null JSON value stays null instead of 0; unboxing
	 * it without a check throws.
	 */
	private Integer prePayDay;// 预付天数
	private float priceTaxed;// 日租金
	/**
	 * Null when the JSON has no details key, because the setter is then never called; check before
	 * iterating.
	 */
	private List<CustBattery> details;// 电池明细

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getMyName() {
		return myName;
	}
	public void setMyName(String myName) {
		this.myName = myName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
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
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public Integer getPrePayDay() {
		return prePayDay;
	}
	public void setPrePayDay(Integer prePayDay) {
		this.prePayDay = prePayDay;
	}
	public float getPriceTaxed() {
		return priceTaxed;
	}
	public void setPriceTaxed(float priceTaxed) {
		this.priceTaxed = priceTaxed;
	}
	public List<CustBattery> getDetails() {
		return details;
	}
	public void setDetails(List<CustBattery> details) {
		this.details = details;
	}
}
