/*
 * Holds one product category with its id, its name and a quantity, filled from JSON by Jackson.
 * Explicit property names bind the capitalized keys "ComCatId" and "ComCatName", while unknown
 * keys are ignored.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCategory extends BaseEntity {

	/**
	 * Binds the capitalized key "ComCatId"; a key written as comCatId would not match and would be
	 * dropped under ignoreUnknown.
	 */
	@JsonProperty("ComCatId")
	private String comCatId;
	@JsonProperty("ComCatName")
	private String comCatName;
	/**
	 * A boxed Integer, so it stays null when the key is absent.
	 */
	@JsonProperty("quantity")
	private Integer quantity;
	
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
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

}
