/*
 * Describes one entry of the home menu: a label, a code string, the Activity class to open and an
 * ordering index. The two static factories return fixed menus, one for the salesman role and one
 * for the customer role. The icon is not set by the constructor and stays 0 until setMenuIcon is
 * called.
 */
package com.team.android.cwdc.model;

import com.team.android.cwdc.activity.AfterSalesOrderActivity;
import com.team.android.cwdc.activity.BatteryBindActivity;
import com.team.android.cwdc.activity.CustReceListActivity;
import com.team.android.cwdc.activity.CustomerListActivity;
import com.team.android.cwdc.activity.NavigateActivity;

/**
 * 主菜单
 * 
 */
public class MainMenu {

	/**
	 * Left at 0 by the constructor; a caller must assign a resource id through setMenuIcon before
	 * the entry is drawn.
	 */
	private int menuIcon;
	private String menuText;
	private String menuCode;
	/**
	 * The Activity class that selecting this entry should start.
	 */
	private Class<?> clazz;
	private int index;

	/**
	 * Builds a new array on each call, so callers may change the entries without touching other
	 * menus. Indexes run 1 to 5, then 7 and 8, with 6 skipped. Five entries target
	 * NavigateActivity, so the menuCode is what tells them apart.
	 */
	public static  MainMenu[] initSalesmanMenu() {
		MainMenu[] menus = { new MainMenu("客户管理", "menu_khgl", CustomerListActivity.class, 1),
				new MainMenu("租赁管理", "menu_zlgl", NavigateActivity.class, 2),
				new MainMenu("销售管理", "menu_xsgl", NavigateActivity.class, 3),
				new MainMenu("库存管理", "menu_kcgl", NavigateActivity.class, 4),
				new MainMenu("售后服务", "menu_shfw", AfterSalesOrderActivity.class, 5),
				new MainMenu("电池查询", "menu_dcgl", NavigateActivity.class, 7),
				new MainMenu("财务管理", "menu_cwgl", NavigateActivity.class, 8) };
		return menus;
	}
	
	/**
	 * The code "menu_dcgl" also appears in the salesman menu but points to a different Activity
	 * here, so code lookups must also take the role into account.
	 */
	public static  MainMenu[] initCustomerMenu() {
		MainMenu[] menus = { new MainMenu("电池管理", "menu_dcgl", BatteryBindActivity.class, 1),
				new MainMenu("领用人管理", "menu_txl", CustReceListActivity.class, 2) };
		return menus;
	}
	
	/**
	 * Sets everything except the icon; there is no constructor without arguments.
	 */
	public MainMenu(String menuText, String menuCode, Class<?> clazz, int index) {
		this.menuText = menuText;
		this.menuCode = menuCode;
		this.clazz = clazz;
		this.index = index;
	}

	public String getMenuText() {
		return menuText;
	}

	public void setMenuText(String menuText) {
		this.menuText = menuText;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}
	
}
