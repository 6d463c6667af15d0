/*
 * Holds one customer record as Jackson reads it from JSON, with plain getters and setters and no
 * logic of its own. Most attributes come in pairs of a code and its display text, such as customer
 * category, sales area and price type. Jackson skips unknown JSON keys, and the creation time is
 * parsed by DateDeserialize through its setter. A field stays null whenever its key is absent,
 * because its setter is then never called.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;
import com.lorvatro.android.base.model.DateDeserialize;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * 客户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer extends BaseEntity {

	private String account;// 客户代码
	private String myName;// 客户名称
	/**
	 * Each ...CatID and ...CatName pair holds a code and its display text; both are filled
	 * independently, so nothing here keeps them consistent.
	 */
	private String custCatID;// 客户分类代码
	private String custCatName;// 客户分类
	private String areaCatID;// 业务片区代码
	private String areaCatName;// 业务片区
	private String custSource;// 客户来源
	/**
	 * Same code and name pair that PriceType carries on its own, under the same property names.
	 */
	private String priceType;// 价格类型代码
	private String priceName;// 价格类型
	private String docLocation;// 开票名称
	private String manager;// 负责人
	private String telephone;// 负责人手机
	private String contact;// 联系人
	private String mobile;// 联系人手机
	private String fax;// 传真
	private String regAddress;// 公司地址
	/**
	 * The JSON key is "commen", taken from the accessor names, so renaming getCommen or setCommen
	 * changes the key that is read and written.
	 */
	private String commen;// 备注
	private String empCode;// 业务员代码
	private String creator;// 创建人
	/**
	 * Filled only through setCreateTime, where DateDeserialize converts the JSON value.
	 */
	private Date createTime;// 创建时间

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
	public String getCustCatID() {
		return custCatID;
	}
	public void setCustCatID(String custCatID) {
		this.custCatID = custCatID;
	}
	public String getCustCatName() {
		return custCatName;
	}
	public void setCustCatName(String custCatName) {
		this.custCatName = custCatName;
	}
	public String getAreaCatID() {
		return areaCatID;
	}
	public void setAreaCatID(String areaCatID) {
		this.areaCatID = areaCatID;
	}
	public String getAreaCatName() {
		return areaCatName;
	}
	public void setAreaCatName(String areaCatName) {
		this.areaCatName = areaCatName;
	}
	public String getCustSource() {
		return custSource;
	}
	public void setCustSource(String custSource) {
		this.custSource = custSource;
	}
	public String getPriceType() {
		return priceType;
	}
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}
	public String getPriceName() {
		return priceName;
	}
	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}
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
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getRegAddress() {
		return regAddress;
	}
	public void setRegAddress(String regAddress) {
		this.regAddress = regAddress;
	}
	public String getCommen() {
		return commen;
	}
	public void setCommen(String commen) {
		this.commen = commen;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public Date getCreateTime() {
		return createTime;
	}
	/**
	 * Jackson parses this property with DateDeserialize instead of its default date handling; the
	 * other order classes mark their date setters the same way.
	 */
	@JsonDeserialize(using = DateDeserialize.class)
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
