/*
 * Integer codes for order categories, plus the key name "orderType" under which a category is
 * passed. Rent codes run 1 to 4, sale codes 5 and 6, then move, after-sales and receipt take 7 to
 * 9, and the two print codes are 21 and 51.
 */
package com.team.android.cwdc.model;

public class OrderType {

	/**
	 * The key name under which one of the codes below is stored or passed.
	 */
	public static final String order_category_name="orderType";
	public static final int order_category_rent = 1;
	public static final int order_category_rent_out = 2;
	
	public static final int order_category_rent_change = 3;
	public static final int order_category_rent_new = 4;
	public static final int order_category_sale = 5;
	public static final int order_category_sale_out = 6;
	
	/*移仓单*/
	public static final int order_category_move = 7;
	// 售后单
	public static final int order_category_after_sale = 8;
	/* 收款单 */
	public static final int order_category_receipt = 9;

	// 租赁打印
	public static final int order_category_rent_print = 21;

	/**
	 * Print code for sale orders, the counterpart of the rent print code 21.
	 */
	public static final int order_category_sale_print = 51;
}
