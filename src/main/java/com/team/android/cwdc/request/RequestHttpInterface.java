/*
 * Declares the client-side request API used by the warehouse, sale, rent, battery-change,
 * stock-move, customer and file screens. Every method is asynchronous: it takes a
 * BaseResponseHandler that receives the outcome and returns the loopj RequestHandle, which a
 * caller can keep to cancel or check the request. Most calls pass plain identifiers such as bill
 * numbers, bar codes or user IDs. Some pass model objects together with their detail lists, and a
 * few pass a whole record as a String instead of a model object. Generic calls such as
 * getDataByParams come from BaseHttpClientInterface, which this type extends.
 */
package com.team.android.cwdc.request;

import com.loopj.android.http.RequestHandle;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.model.Customer;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.MoveApplyOrder;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.team.android.cwdc.model.MoveOrder;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.lorvatro.android.base.http.BaseHttpClientInterface;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;

import java.util.List;

public interface RequestHttpInterface extends BaseHttpClientInterface {
  /**
   * 【.Action方法】在userAction中，进行用户登录
   * */
  public RequestHandle userLogin(String userName, String password, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在userAction中，进行用户密码修改
   * */
  public RequestHandle updateUserPassword(String uid, String oldPassword, String newPassword,
                                          BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在inventoryAction中，根据二维码获取产品库存
   * */
  public RequestHandle getInventoryByBarCode(String account, String logId,
                                             String barCode, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在inventoryAction中，获取flow->toog里所有仓库信息
   * */
  public RequestHandle getAllWarehouseByUserId(String uid, String warehouseName,
                                               BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在inventoryAction中，获取flow->toog里所有仓库信息
   * */
  public RequestHandle getWarehouseByUserId(String uid, String warehouseName,
                                            BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在inventoryAction中，通过仓库ID,和条件模糊搜索产品库存信息
   * */
  public RequestHandle getInventoryByWarehouseCode(String warehouseCode, String logId,
                                                   String barCode, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在payWayAction中，获取所有付款方式
   * */
  public RequestHandle getPayWayList(BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在subjectAction中，获取所有科目状态
   * */
  public RequestHandle getSubjectList(BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在inventoryAction中，通过仓库Ccode搜索产品库存信息
   * */
  public RequestHandle getRentDetailByBarCode(String barCode, String custAccount,
                                              BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在inventoryAction中，通过产品编码获得库存信息
   * */
  public RequestHandle getSaleDetailByBarCode(String barCode,
                                              String custAccount, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在salerOrderAction中，保存新的销售订单
   * */
  public RequestHandle addSaleOrder(String user,
                                    SaleOrder saleOrder, List<Inventory> inventoryList,
                                    BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在salerOrderAction中，保存新的销售出库订单
   * */
  public RequestHandle addSaleOutOrder(String user,
                                       SaleOrder saleOrder, List<SaleOrderDetail> saleOrderDetailList,
                                       BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在salerOrderAction中，查询销售订单列表
   * */
  public RequestHandle getSaleOrderByBillNo(String billNoStr, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在salerOrderAction中，删除销售订单
   * */
  public RequestHandle deleteSaleOrder(String saleBillNo, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在salerOrderAction中，订单操作
   * */
  public RequestHandle updateSaleOrder(String billNo, String cash,
                                       String change, BaseResponseHandler responseHandler);

  /**
   * 订单操作
   */
  public RequestHandle updateRentOutOrder(String rentOutBillNo,  BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】保存单据
   * */
  public RequestHandle insertReceiptOrder(String order, String detail, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在rentOrderAction中，操作租赁订单
   * */
  public RequestHandle updateRentOrder(String billNo, String cash,
                                       String change, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在rentOrderAction中，删除租赁订单
   * */
  public RequestHandle deleteRentOrder(String rentOrderNo, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在rentOrderAction中，查询对应租赁订单
   * */
  public RequestHandle getRentOrderByBillNo(String billNoStr, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在rentOrderAction中，保存新的租赁订单
   * */
  public RequestHandle addRentOrder(String userName,
                                    RentOrder rentOrder, List<Inventory> inventoryList,
                                    BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在rentOrderAction中，保存新的租出单
   * */
  public RequestHandle addRentOutOrder(String userName,
                                       RentOrder rentOrder, List<RentOrderDetail> rentOrderDetailList,
                                       BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在changeOrderAction中，换刀查询
   * */
  public RequestHandle getChangeDetailByBarCode(String barCode, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在changeOrderAction中，保存换电订单
   * */
  public RequestHandle addChangeOrder(String userName,
                                      ChangeOrder changeOrder, Inventory newInventory,
                                      RentOrderDetail detail, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在changeOrderAction中，保存新的换电订单
   * */
  public RequestHandle addChangeOrder(ChangeOrder changeOrder,
                                      RentOrderDetail detail, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在changeOrderAction中，通过单据单号查询换电订单
   * */
  public RequestHandle getChangeOrderByBillNo(String billNo,
                                              BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在changeOrderAction中，订单操作
   * */
  public RequestHandle confirmChangeOrder(String billNo,
                                          String repStep, Account user, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在changeOrderAction中，删除换电订单
   * */
  public RequestHandle deleteChangeOrder(String billNo, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在moveOrderAction中，保存移库订单
   * */
  public RequestHandle addMoveOrder(String userName,
                                    MoveOrder moveOrder, List<Inventory> inventoryList,
                                    BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在moveOrderAction中，查询移库订单（根据订单编号）
   * */
  public RequestHandle getMoveOrderByBillNo(String billNo,
                                            BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在moveOrderAction中，移库订单数据操作
   * */
  public RequestHandle confirmMoveOrderData(String billNo,
                                            String reqWhRemark, String reqWhPerson,
                                            BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在moveOrderAction中，根据批号查找流程
   * */
  public RequestHandle getBatchNoFlowByBarCode(String barCode,
                                               BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在moveApplyOrderAction中，保存新的移库申请订单
   * */
  public RequestHandle addMoveApplyOrder(String userName,
                                         MoveApplyOrder moveApplyOrder,
                                         List<MoveApplyOrderDetail> moveApplyOrderDetailList,
                                         BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在moveApplyOrderAction中，查询移库申请订单
   * */
  public RequestHandle getMoveApplyOrderByBillNo(String billNoStr,
                                                 BaseResponseHandler responseHandler);

  //获取所有关联的客户
  public RequestHandle getDepartmentByLogid(String uid,
                                            BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在customerAction中，更新电池换绑信息
   * */
  public RequestHandle editCustReceiver(String custReceiver, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在customerAction中，分页查询一键借电凭证
   * */
  public RequestHandle getFileByCondition(String table, String billNo,
                                          BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在customerAction中, 根据电池ID删除电池
   */
  public RequestHandle deleteCustReceiver(String recvID, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在customerAction中, 通过客户ID删除移动用户
   */
  public RequestHandle deleteCustomer(String account, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在customerAction中, 新增客户
   */
  public RequestHandle addCustomer(Customer customer, BaseResponseHandler responseHandler);

  /**
   * 【.Action方法】在customerAction中, 编辑客户
   */
  public RequestHandle eidtCustomer(Customer customer, BaseResponseHandler responseHandler);

  /**
   * 保存电池的领用人绑定信息（请求地址由调用方给出）
   */
  RequestHandle editCustR(String url, String userName, CustReceiver custReceiver, BaseResponseHandler responseHandler);

  /**
   * 根据绑定记录ID解除电池绑定
   */
  RequestHandle deleteCustR(String recvId, BaseResponseHandler responseHandler);

  /**
   * 根据ID下载文件
   */
  RequestHandle downloadFileById(String id, BaseResponseHandler response);

  /**
   * Pairs with downloadFileById: it takes a file id and delivers the result only to the given
   * handler, so callers must react in the handler callbacks rather than to the returned
   * RequestHandle.
   */
  RequestHandle deleteFileById(String id, BaseResponseHandler response);

  /**
   *  上传电池主表
   */
  RequestHandle addCustReceiver(String custReceiver, BaseResponseHandler handler);
}
