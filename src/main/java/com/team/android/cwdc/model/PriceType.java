/*
 * Holds one price type as a code and a display name, read from JSON with unknown keys skipped;
 * unlike most model classes it does not extend BaseEntity.
 */
package com.team.android.cwdc.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 价格类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceType {

	private String priceType;// 价格类型代码
	private String priceName;// 价格类型名称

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
}
