/*
 * Holds one warehouse as a code and a name, read from JSON with unknown keys skipped; the code is
 * the kind of value the move orders keep in their from and to warehouse fields.
 */
package com.team.android.cwdc.model;

import com.lorvatro.android.base.model.BaseEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 仓库
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WareHouse extends BaseEntity {

	private String warehouseCode;// 仓库代码
	private String warehouseName;// 仓库名称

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
}
