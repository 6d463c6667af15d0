/*
 * Collects the full server endpoint URLs the app calls, one public static final String per action.
 * Entries fall into groups by server action: user login and password, file upload and listing,
 * customers and their receiver addresses, products, move orders and move applications, change
 * orders, payment receipts, sale orders, rent orders, and client update. Every entry spells out
 * the scheme, host, port and context path in full rather than being built from app_server, so
 * pointing the app at another server means editing every line. Because these are compile-time
 * constant Strings, Java inlines them into the classes that use them, so a change takes effect
 * only once those classes are recompiled.
 */
package com.team.android.cwdc.request;

import com.lorvatro.android.base.common.Constants;

/**
 * Extends Constants, so members declared there can also be reached through AppConstants.
 */
public class AppConstants extends Constants {
	/**
	 * Unlike the entries below, app_server ends at the root with a trailing slash and carries no
	 * action path.
	 */
	public static final String app_server = "http://203.0.113.10:8080/";

	/**
	 * Login and password update both sit under userAction.
	 */
	public static final String user_login = "http://203.0.113.10:8080/cwld/userAction/login.action"; // 登录
	public static final String user_password = "http://203.0.113.10:8080/cwld/userAction/updateUserPassword.action"; // 更新登录者密码
	/**
	 * The four media entries all go to fileManageAction: upload, list by condition, download, and
	 * delete by id.
	 */
	public static final String media_upload = "http://203.0.113.10:8080/cwld/fileManageAction/uploadFile.action"; // 上传图片
	public static final String media_list = "http://203.0.113.10:8080/cwld/fileManageAction/getDataByCondition.action"; // 上传图片列表
	public static final String media_download = "http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action"; // 下载图片
	public static final String media_delete = "http://203.0.113.10:8080/cwld/fileManageAction/deleteDataById.action"; // 删除指定的图片
	/**
	 * warehouse_all and warehouse_list are both served by moveOrderAction even though other order
	 * types use them; warehouse_list is limited to warehouses the user may work with orders in.
	 */
	public static final String warehouse_all = "http://203.0.113.10:8080/cwld/moveOrderAction/getWarehouseByUseId.action"; // 仓库列表（所有）
	public static final String warehouse_list = "http://203.0.113.10:8080/cwld/moveOrderAction/getWarehouseByEmpCode.action"; // 仓库列表（有订单操作权限）
	/**
	 * custr_list and custr_delete work on receiver data by customer account, while the custrece
	 * entries below handle store receiver addresses by condition or id.
	 */
	public static final String custr_list = "http://203.0.113.10:8080/cwld/customerAction/getCustReceiverByAccount.action"; // 收货地址列表
	public static final String custr_delete = "http://203.0.113.10:8080/cwld/customerAction/deleteCustrData.action"; // 删除门店收货地址
	public static final String custrece_add = "http://203.0.113.10:8080/cwld/customerAction/insertCustomerReceiver.action"; // 添加门店收货地址
	public static final String custrece_list = "http://203.0.113.10:8080/cwld/customerAction/getCustomerReceiverByCondition.action"; // 门店收货地址列表
	public static final String custrece_edit = "http://203.0.113.10:8080/cwld/customerAction/updateCustomerReceiver.action"; // 编辑门店收货地址
	/**
	 * Shares its comment with custr_delete but calls deleteDataById instead of deleteCustrData, so
	 * the two are not interchangeable.
	 */
	public static final String custrece_delete = "http://203.0.113.10:8080/cwld/customerAction/deleteDataById.action"; // 删除门店收货地址
	/**
	 * custr_insert, custr_update and custr_group have no comment; their paths show insert, update
	 * and a per-employee query under customerAction.
	 */
	public static final String custr_insert = "http://203.0.113.10:8080/cwld/customerAction/insertCustrData.action";
	public static final String custr_update = "http://203.0.113.10:8080/cwld/customerAction/updateCustrData.action";
	public static final String custr_group = "http://203.0.113.10:8080/cwld/customerAction/getCustBatteryByEmpCode.action";
	public static final String customer_list = "http://203.0.113.10:8080/cwld/customerAction/getDataByCondition.action"; // 客户列表
	public static final String customer_pricetype = "http://203.0.113.10:8080/cwld/customerAction/getAllPriceType.action"; // 客户定价形式
	/**
	 * The customer_insert, update and delete entries, plus the area, source and category lookups,
	 * all live under customerAction; delete works by account, not by id.
	 */
	public static final String customer_insert = "http://203.0.113.10:8080/cwld/customerAction/insertData.action";
	public static final String customer_update = "http://203.0.113.10:8080/cwld/customerAction/updateData.action";
	public static final String customer_delete = "http://203.0.113.10:8080/cwld/customerAction/deleteDataByAccount.action";
	public static final String customer_areacategory = "http://203.0.113.10:8080/cwld/customerAction/getAreaCategory.action";
	public static final String customer_custsource = "http://203.0.113.10:8080/cwld/customerAction/getCustSource.action";
	public static final String customer_custcategory = "http://203.0.113.10:8080/cwld/customerAction/getCustCategory.action";
	/**
	 * Product list, category tree, grouping and batch-number flow all go to productAction.
	 */
	public static final String product_list = "http://203.0.113.10:8080/cwld/productAction/getDataByCondition.action"; // 商品列表
	public static final String product_category = "http://203.0.113.10:8080/cwld/productAction/getProductCategory.action"; // 商品类别树
	public static final String product_group = "http://203.0.113.10:8080/cwld/productAction/getGroupDataByCondition.action"; // 商品分组
	public static final String batchnoflow_list = "http://203.0.113.10:8080/cwld/productAction/getBatchNoFlow.action"; // 商品批号流向

	/**
	 * The move order entries share the moveOrderAction path with the warehouse lookups above.
	 */
	public static final String moveorder_list = "http://203.0.113.10:8080/cwld/moveOrderAction/getOrderByCondition.action"; // 移机订单列表
	public static final String moveorder_group = "http://203.0.113.10:8080/cwld/moveOrderAction/getOrderByGroup.action"; // 移机订单分组显示
	public static final String moveorder_insert = "http://203.0.113.10:8080/cwld/moveOrderAction/insertOrder.action"; // 添加移机订单
	public static final String moveorder_confirm = "http://203.0.113.10:8080/cwld/moveOrderAction/confirmOrderData.action"; // 确认移机订单
	/**
	 * The barcode lookup for move orders goes to moveOrderAction, while inventory_list below goes
	 * to rentOrderAction; the two are chosen by order type.
	 */
	public static final String inventory_list_move = "http://203.0.113.10:8080/cwld/moveOrderAction/getInventoryByBarCode.action"; // 根据条码扫描商品（移机订单）
	/**
	 * Emergency and shipping-type lists are lookup data served by moveApplyOrderAction alongside
	 * the move application calls.
	 */
	public static final String emergency_list = "http://203.0.113.10:8080/cwld/moveApplyOrderAction/getEmergencyList.action"; // 紧急程度列表
	public static final String shippingtype_list = "http://203.0.113.10:8080/cwld/moveApplyOrderAction/getShippingTypeList.action"; // 搬运方式列表
	public static final String moveapplyorder_list = "http://203.0.113.10:8080/cwld/moveApplyOrderAction/getOrderByCondition.action"; // 移机申请单列表
	public static final String moveapplyorder_insert = "http://203.0.113.10:8080/cwld/moveApplyOrderAction/insertOrder.action"; // 添加移机申请单
	public static final String moveapplyorder_product = "http://203.0.113.10:8080/cwld/moveApplyOrderAction/getProductDetailByCondition.action"; // 根据移机申请单单号和客户信息获取商品信息
	/**
	 * Every change order call, including return_warehouse_list, goes to changeOrderAction.
	 */
	public static final String changeorder_list = "http://203.0.113.10:8080/cwld/changeOrderAction/getChangeOrderByCondition.action"; // 换机申请单列表
	public static final String changeorder_insert = "http://203.0.113.10:8080/cwld/changeOrderAction/insertChangeOrder.action"; // 换机操作
	public static final String changeorder_detail = "http://203.0.113.10:8080/cwld/changeOrderAction/getDetailForChangeByBatchNo.action"; // 根据批次号换机商品的历史库存或商品信息。
	public static final String changeorder_delete = "http://203.0.113.10:8080/cwld/changeOrderAction/deleteChangeOrder.action"; // 删除换机单
	/**
	 * return_warehouse_list is named like a warehouse lookup but sits under changeOrderAction, not
	 * moveOrderAction.
	 */
	public static final String return_warehouse_list = "http://203.0.113.10:8080/cwld/changeOrderAction/getWarehouseByCondition.action"; // 返厂仓库列表
	public static final String changeorder_confirm = "http://203.0.113.10:8080/cwld/changeOrderAction/updateChangeOrder.action"; // 换机确认
	public static final String changeapplyorder_insert = "http://203.0.113.10:8080/cwld/changeOrderAction/insertApplyOrder.action"; // 换机补单
	/**
	 * Receipt entries use acPayOrderAction for insert, list and the pay way, subject and
	 * department lookups.
	 */
	public static final String receiptorder_add = "http://203.0.113.10:8080/cwld/acPayOrderAction/insertOrder.action"; // 新增收款单
	public static final String receiptorder_list = "http://203.0.113.10:8080/cwld/acPayOrderAction/getOrderByCondition.action"; // 收款单列表
	public static final String receiptorder_payway = "http://203.0.113.10:8080/cwld/acPayOrderAction/getPayWayList.action"; // 收款方式列表
	public static final String receiptorder_subject = "http://203.0.113.10:8080/cwld/acPayOrderAction/getSubjectList.action"; // 收款科目列表
	public static final String receiptorder_dept = "http://203.0.113.10:8080/cwld/acPayOrderAction/getDepartmentByLogid.action"; // 收款部门列表
	/**
	 * The sale order entries serve both sales and returns through the same saleOrderAction paths.
	 */
	public static final String saleorder_list = "http://203.0.113.10:8080/cwld/saleOrderAction/getOrderByCondition.action"; // 销售或退货单列表
	public static final String saleorder_group = "http://203.0.113.10:8080/cwld/saleOrderAction/getOrderByGroup.action"; // 销售或退货单分组显示
	public static final String saledetail_list = "http://203.0.113.10:8080/cwld/saleOrderAction/getDetailForOutByBatchNo.action"; // 获取销售或退货出库卡片的订单详情
	public static final String saleorder_insert = "http://203.0.113.10:8080/cwld/saleOrderAction/insertOrder.action"; // 销售或退货单保存
	/**
	 * saleorder_update has no comment; its path is updateOrder under saleOrderAction, separate
	 * from saleorder_insert.
	 */
	public static final String saleorder_update = "http://203.0.113.10:8080/cwld/saleOrderAction/updateOrder.action";
	public static final String saleoutorder_insert = "http://203.0.113.10:8080/cwld/saleOrderAction/insertOutOrder.action"; // 销售或退货出库卡片确认(销售出库)
	public static final String saleorder_delete = "http://203.0.113.10:8080/cwld/saleOrderAction/deleteOrder.action"; // 销售删除
	/**
	 * Customer and bill number lookups for renting sit under rentOrderAction with the rent order
	 * calls.
	 */
	public static final String rentcust_list = "http://203.0.113.10:8080/cwld/rentOrderAction/getCustomerByEmpCode.action"; // 出租申请/退货客户列表
	public static final String rent_billno = "http://203.0.113.10:8080/cwld/rentOrderAction/getBillNoByUser.action"; // 出租申请/退货单号
	/**
	 * The non-move barcode lookup; move orders use inventory_list_move instead.
	 */
	public static final String inventory_list = "http://203.0.113.10:8080/cwld/rentOrderAction/getInventoryByBarCode.action"; // 根据条码扫描商品（非移机订单）
	public static final String rentorder_list = "http://203.0.113.10:8080/cwld/rentOrderAction/getRentOrderByCondition.action"; // 出租申请列表
	public static final String rentorder_insert = "http://203.0.113.10:8080/cwld/rentOrderAction/insertRentOrder.action"; // 出租申请提交
	public static final String rentorder_update = "http://203.0.113.10:8080/cwld/rentOrderAction/updateRentOrder.action"; // 出租单保存
	public static final String rentorder_group = "http://203.0.113.10:8080/cwld/rentOrderAction/getRentOrderByGroup.action"; // 分组查询出租申请卡片
	public static final String rentdetail_list = "http://203.0.113.10:8080/cwld/rentOrderAction/getDetailForOutByBatchNo.action"; // 根据批次号查询单据明细
	public static final String rentorder_delete = "http://203.0.113.10:8080/cwld/rentOrderAction/deleteRentOrder.action"; // 删除出租申请单
	/**
	 * The rent-out insert and update entries have no comment; their paths mirror
	 * saleoutorder_insert but under rentOrderAction.
	 */
	public static final String rentoutorder_insert = "http://203.0.113.10:8080/cwld/rentOrderAction/insertRentOutOrder.action";
	public static final String rentoutorder_update = "http://203.0.113.10:8080/cwld/rentOrderAction/updateRentOutOrder.action";
	/**
	 * client_update is the only entry under commonAction.
	 */
	public static final String client_update = "http://203.0.113.10:8080/cwld/commonAction/clientUpdate.action";

}
