/*
 * Builds form-encoded requests for a rental, sales, transfer and customer backend and sends them
 * through the inherited httpPost and httpGet of BaseAsynHttpClient. Every method follows one path:
 * it creates a fresh RequestParams, puts scalar arguments in as plain fields or turns model
 * objects and lists into JSON strings with JacksonUtils, then posts to a fixed server endpoint or
 * to a URL the caller supplies. Replies arrive later in the handler the caller passes in. The
 * returned RequestHandle only lets the caller track or cancel the call. The class keeps no fields,
 * so calls share no state and may be made in any order.
 */
package com.team.android.cwdc.request;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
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
import com.lorvatro.android.base.http.BaseAsynHttpClient;
import com.lorvatro.android.base.http.BaseHttpClientInterface;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.MediaInfo;
import com.lorvatro.android.base.utils.JacksonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpClient请求实现类
 *
 */
public class RequestHttpClient extends BaseAsynHttpClient implements BaseHttpClientInterface, RequestHttpInterface {

    /**
     * Sends no request and returns null, so any caller that uses the returned handle must check it
     * for null first.
     */
    @Override
    public RequestHandle getParameters(BaseResponseHandler handler) {
        return null;
    }

    /**
     * Sends a multipart upload. The file is read from getFilePath, and getFileSource and getSource
     * are sent as refTable and refKey, the same field names getFileByCondition later queries by.
     */
    @Override
    public RequestHandle uploadMediaInfo(MediaInfo mediaInfo, AsyncHttpResponseHandler handler) {
        // Starts as null so that, when the file cannot be attached, the method returns null
        // instead of a handle.
        RequestHandle requestHandle = null;
        RequestParams params = new RequestParams();
        File myFile = new File(mediaInfo.getFilePath());
        try {
            // Attaching the File throws FileNotFoundException when the path does not exist, which
            // skips the remaining fields and the post entirely.
            params.put("file", myFile);
            params.put("refTable", mediaInfo.getFileSource());
            params.put("refKey", mediaInfo.getSource());
            params.put("fileName", mediaInfo.getFileName());
            requestHandle = this.httpPost("http://203.0.113.10:8080/cwld/fileManageAction/uploadFile.action", params, handler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reports the missing file to the caller's handler as a failure with status 0, no
            // headers and no body. The caller's failure callback then runs even though no request
            // was ever sent.
            handler.sendFailureMessage(0, null, null, e);
        }
        return requestHandle;
    }

    @Override
    public RequestHandle clientUpdate(BaseResponseHandler handler) {
        // A GET with no parameters, unlike every other request here, which is a POST.
        return this.httpGet("http://203.0.113.10:8080/cwld/commonAction/clientUpdate.action", null, handler);
    }

    @Override
    public RequestHandle getPageListDataByParams(String requestUrl, RequestParams params, Integer start, Integer limit, BaseResponseHandler handler) {
        // A null params is replaced with an empty set so paging fields can always be added. When
        // the caller passes its own RequestParams, that object is changed and keeps start and
        // limit afterwards.
        if (params == null) {
            params = new RequestParams();
        }
        // With start 20 and limit 10, the body carries start=20 and limit=10 next to the caller's
        // own fields. Reusing the same params for the next page overwrites these two keys.
        params.put("start", start);
        params.put("limit", limit);
        return this.httpPost(requestUrl, params, handler);
    }

    @Override
    public RequestHandle getDataByParams(String url, RequestParams params, BaseResponseHandler handler) {
        // Posts the caller's URL and params exactly as given, with no paging fields or null
        // handling added.
        return this.httpPost(url, params, handler);
    }

    @Override
    public RequestHandle userLogin(String name, String password, BaseResponseHandler handler) {
        // The credentials go as two plain form fields, name and password, with no encoding done
        // here.
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("password", password);
        return this.httpPost("http://203.0.113.10:8080/cwld/userAction/login.action", params, handler);
    }

    @Override
    public RequestHandle updateUserPassword(String uid, String oldPassword, String newPassword, BaseResponseHandler handler) {
        // The user is identified by uid, and both the old and the new password are sent so the
        // server can check the old one.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return this.httpPost("http://203.0.113.10:8080/cwld/userAction/updateUserPassword.action", params, handler);
    }

    @Override
    public RequestHandle addCustReceiver(String custReceiver, BaseResponseHandler handler) {
        // custReceiver is already a JSON string and is sent as-is under "json". editCustR instead
        // takes a CustReceiver bean and serializes it itself.
        RequestParams params = new RequestParams();
        params.put("json", custReceiver);
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/insertCustomerReceiver.action", params, handler);
    }

    @Override
    public RequestHandle editCustReceiver(String custReceiver, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("json", custReceiver);
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/updateCustomerReceiver.action", params, handler);
    }

    @Override
    public RequestHandle deleteCustReceiver(String id, BaseResponseHandler handler) {
        // Only the record id is sent; the endpoint decides what gets deleted.
        RequestParams params = new RequestParams();
        params.put("id", id);
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/deleteDataById.action", params, handler);
    }

    @Override
    public RequestHandle getInventoryByBarCode(String account, String logId, String barCode, BaseResponseHandler handler) {
        // Looks up inventory for a customer account and is posted to the rent-order endpoint.
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("logId", logId);
        params.put("barCode", barCode);
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/getInventoryByBarCode.action", params, handler);
    }

    @Override
    public RequestHandle getInventoryByWarehouseCode(String warehouseCode, String logId, String barCode, BaseResponseHandler handler) {
        // Takes the same logId and barCode fields as getInventoryByBarCode, but keyed by
        // warehouseCode and posted to the move-order endpoint. The two calls are not
        // interchangeable.
        RequestParams params = new RequestParams();
        params.put("warehouseCode", warehouseCode);
        params.put("logId", logId);
        params.put("barCode", barCode);
        return this.httpPost("http://203.0.113.10:8080/cwld/moveOrderAction/getInventoryByBarCode.action", params, handler);
    }

    @Override
    public RequestHandle getRentDetailByBarCode(String barCode, String custAccount, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The scanned bar code is sent under the key "batchNo", which is the name the server
        // reads.
        params.put("batchNo", barCode);
        params.put("custAccount", custAccount);
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/getDetailForOutByBatchNo.action", params, handler);
    }

    @Override
    public RequestHandle addRentOrder(String userName, RentOrder rentOrder, List<Inventory> inventoryList, BaseResponseHandler handler) {
        // The order header and the inventory list become two separate JSON strings in one form:
        // beanToJson for the single bean and objectToString for the list.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("rentOrder", JacksonUtils.beanToJson(rentOrder));
        params.put("inventorys", JacksonUtils.objectToString(inventoryList));
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/insertRentOrder.action", params, handler);
    }

    @Override
    public RequestHandle addRentOutOrder(String userName, RentOrder rentOrder, List<RentOrderDetail> rentOrderDetails, BaseResponseHandler handler) {
        // Same shape as addRentOrder, but it carries rent order details instead of inventory rows
        // and posts to the rent-out endpoint.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("rentOrder", JacksonUtils.beanToJson(rentOrder));
        params.put("rentOrderDetails", JacksonUtils.objectToString(rentOrderDetails));
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/insertRentOutOrder.action", params, handler);
    }

    @Override
    public RequestHandle updateRentOrder(String billNo, String cash, String change, BaseResponseHandler handler) {
        // cash and change are passed through as strings, so the caller does any number formatting
        // before the call.
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        params.put("cash", cash);
        params.put("change", change);
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/updateRentOrder.action", params, handler);
    }

    @Override
    public RequestHandle updateRentOutOrder(String billNo, BaseResponseHandler handler) {
        // Only the bill number is sent; the endpoint applies the rent-out update to that bill.
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/updateRentOutOrder.action", params, handler);
    }

    @Override
    public RequestHandle deleteRentOrder(String billNo, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/deleteRentOrder.action", params, handler);
    }

    @Override
    public RequestHandle getRentOrderByBillNo(String billNo, BaseResponseHandler handler) {
        // The bill number is wrapped in a one-entry condition map and serialized, so the body has
        // a single "json" field holding that map rather than a plain billNo field. The other
        // ByBillNo lookups use the same pattern.
        Map<String, Object> json = new HashMap<>();
        json.put("billNo", billNo);
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return this.httpPost("http://203.0.113.10:8080/cwld/rentOrderAction/getRentOrderByCondition.action", params, handler);
    }

    @Override
    public RequestHandle editCustR(String url, String userName, CustReceiver custReceiver, BaseResponseHandler handler) {
        // The endpoint is chosen by the caller, while the body always pairs userName with the
        // serialized CustReceiver under "json".
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("json", JacksonUtils.beanToJson(custReceiver));
        return this.httpPost(url, params, handler);
    }

    @Override
    public RequestHandle deleteCustR(String id, BaseResponseHandler handler) {
        // Posts to a different delete endpoint than deleteCustReceiver, though both send only an
        // "id" field.
        RequestParams params = new RequestParams();
        params.put("id", id);
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/deleteCustrData.action", params, handler);
    }

    @Override
    public RequestHandle addCustomer(Customer customer, BaseResponseHandler handler) {
        // The Customer bean is serialized whole under "json"; eidtCustomer sends the same shape to
        // the update endpoint.
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.beanToJson(customer));
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/insertData.action", params, handler);
    }

    @Override
    public RequestHandle eidtCustomer(Customer customer, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.beanToJson(customer));
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/updateData.action", params, handler);
    }

    @Override
    public RequestHandle deleteCustomer(String account, BaseResponseHandler handler) {
        // The account value is sent under the key "id", while the endpoint name refers to deletion
        // by account.
        RequestParams params = new RequestParams();
        params.put("id", account);
        return this.httpPost("http://203.0.113.10:8080/cwld/customerAction/deleteDataByAccount.action", params, handler);
    }

    @Override
    public RequestHandle getSaleOrderByBillNo(String billNo, BaseResponseHandler handler) {
        // Same one-entry condition map as getRentOrderByBillNo, posted to the sale-order query
        // endpoint.
        Map<String, Object> json = new HashMap<>();
        json.put("billNo", billNo);
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return this.httpPost("http://203.0.113.10:8080/cwld/saleOrderAction/getOrderByCondition.action", params, handler);
    }

    @Override
    public RequestHandle addSaleOrder(String userName, SaleOrder order, List<Inventory> inventoryList, BaseResponseHandler handler) {
        // The order header uses the key "order" here, while rent orders use "rentOrder". The
        // inventory list key "inventorys" is the same for both.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("order", JacksonUtils.beanToJson(order));
        params.put("inventorys", JacksonUtils.objectToString(inventoryList));
        return this.httpPost("http://203.0.113.10:8080/cwld/saleOrderAction/insertOrder.action", params, handler);
    }

    @Override
    public RequestHandle addSaleOutOrder(String userName, SaleOrder order, List<SaleOrderDetail> orderDetails, BaseResponseHandler handler) {
        // Sale details go under "orderDetails", serialized with objectToString like the other
        // lists.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("order", JacksonUtils.beanToJson(order));
        params.put("orderDetails", JacksonUtils.objectToString(orderDetails));
        return this.httpPost("http://203.0.113.10:8080/cwld/saleOrderAction/insertOutOrder.action", params, handler);
    }

    @Override
    public RequestHandle updateSaleOrder(String billNo, String cash, String change, BaseResponseHandler handler) {
        // Mirrors updateRentOrder field for field, but targets the sale-order endpoint.
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        params.put("cash", cash);
        params.put("change", change);
        return this.httpPost("http://203.0.113.10:8080/cwld/saleOrderAction/updateOrder.action", params, handler);
    }

    @Override
    public RequestHandle deleteSaleOrder(String billNo, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the bill number is sent for the sale-order delete.
        params.put("billNo", billNo);
        return this.httpPost("http://203.0.113.10:8080/cwld/saleOrderAction/deleteOrder.action", params, handler);
    }

    @Override
    public RequestHandle getSaleDetailByBarCode(String barCode, String custAccount, BaseResponseHandler handler) {
        // The bar code again travels as "batchNo", together with custAccount, to the sale-order
        // detail lookup.
        RequestParams params = new RequestParams();
        params.put("batchNo", barCode);
        params.put("custAccount", custAccount);
        return this.httpPost("http://203.0.113.10:8080/cwld/saleOrderAction/getDetailForOutByBatchNo.action", params, handler);
    }

    @Override
    public RequestHandle addChangeOrder(String userName, ChangeOrder changeOrder, Inventory inventory, RentOrderDetail rentOrderDetail, BaseResponseHandler handler) {
        // This overload carries a user name and a single Inventory as well as the change order and
        // rent order detail, and posts to insertChangeOrder. Java picks between the overloads by
        // argument count and types.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("changeOrder", JacksonUtils.beanToJson(changeOrder));
        // A single Inventory and RentOrderDetail go through objectToString, not beanToJson, even
        // though they are single objects.
        params.put("inventory", JacksonUtils.objectToString(inventory));
        params.put("rentOrderDetail", JacksonUtils.objectToString(rentOrderDetail));
        return this.httpPost("http://203.0.113.10:8080/cwld/changeOrderAction/insertChangeOrder.action", params, handler);
    }

    @Override
    public RequestHandle addChangeOrder(ChangeOrder changeOrder, RentOrderDetail rentOrderDetail, BaseResponseHandler handler) {
        // This overload sends only the change order and the rent order detail, with no user or
        // inventory, and posts to insertApplyOrder instead of insertChangeOrder.
        RequestParams params = new RequestParams();
        params.put("changeOrder", JacksonUtils.beanToJson(changeOrder));
        params.put("rentOrderDetail", JacksonUtils.objectToString(rentOrderDetail));
        return this.httpPost("http://203.0.113.10:8080/cwld/changeOrderAction/insertApplyOrder.action", params, handler);
    }

    @Override
    public RequestHandle confirmChangeOrder(String billNo, String repStep, Account user, BaseResponseHandler handler) {
        // user must be non-null, because its getters are called while the form is built. Its user
        // name fills both advPerson and uname, and getLogid supplies uid.
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        params.put("repStep", repStep);
        params.put("advPerson", user.getUserName());
        params.put("uid", user.getLogid());
        params.put("uname", user.getUserName());
        return this.httpPost("http://203.0.113.10:8080/cwld/changeOrderAction/updateChangeOrder.action", params, handler);
    }

    @Override
    public RequestHandle deleteChangeOrder(String billNo, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only the bill number is sent for the change-order delete.
        params.put("billNo", billNo);
        return this.httpPost("http://203.0.113.10:8080/cwld/changeOrderAction/deleteChangeOrder.action", params, handler);
    }

    @Override
    public RequestHandle getChangeOrderByBillNo(String billNo, BaseResponseHandler handler) {
        // Same condition-map wrapping of billNo, aimed at the change-order query endpoint.
        Map<String, Object> json = new HashMap<>();
        json.put("billNo", billNo);
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return this.httpPost("http://203.0.113.10:8080/cwld/changeOrderAction/getChangeOrderByCondition.action", params, handler);
    }

    @Override
    public RequestHandle getMoveOrderByBillNo(String billNo, BaseResponseHandler handler) {
        // Same condition-map wrapping of billNo, aimed at the move-order query endpoint.
        Map<String, Object> json = new HashMap<>();
        json.put("billNo", billNo);
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return this.httpPost("http://203.0.113.10:8080/cwld/moveOrderAction/getOrderByCondition.action", params, handler);
    }

    @Override
    public RequestHandle getMoveApplyOrderByBillNo(String billNo, BaseResponseHandler handler) {
        // Same condition-map wrapping of billNo, but posted to the move-apply-order endpoint,
        // which is separate from move orders.
        Map<String, Object> json = new HashMap<>();
        json.put("billNo", billNo);
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return this.httpPost("http://203.0.113.10:8080/cwld/moveApplyOrderAction/getOrderByCondition.action", params, handler);
    }

    @Override
    public RequestHandle confirmMoveOrderData(String billNo, String reqWhRemark, String reqWhPerson, BaseResponseHandler handler) {
        // The confirming person and remark are passed as plain strings rather than taken from an
        // Account, unlike confirmChangeOrder.
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        params.put("reqWhRemark", reqWhRemark);
        params.put("reqWhPerson", reqWhPerson);
        return this.httpPost("http://203.0.113.10:8080/cwld/moveOrderAction/confirmOrderData.action", params, handler);
    }

    @Override
    public RequestHandle addMoveOrder(String userName, MoveOrder order, List<Inventory> inventorys, BaseResponseHandler handler) {
        // Same field layout as addSaleOrder, with a MoveOrder header, posted to the move-order
        // insert.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("order", JacksonUtils.beanToJson(order));
        params.put("inventorys", JacksonUtils.objectToString(inventorys));
        return this.httpPost("http://203.0.113.10:8080/cwld/moveOrderAction/insertOrder.action", params, handler);
    }

    @Override
    public RequestHandle addMoveApplyOrder(String userName, MoveApplyOrder order, List<MoveApplyOrderDetail> orderDetails, BaseResponseHandler handler) {
        // The apply order and its detail list are serialized separately under "order" and
        // "orderDetails".
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("order", JacksonUtils.beanToJson(order));
        params.put("orderDetails", JacksonUtils.objectToString(orderDetails));
        return this.httpPost("http://203.0.113.10:8080/cwld/moveApplyOrderAction/insertOrder.action", params, handler);
    }

    @Override
    public RequestHandle getWarehouseByUserId(String uid, String warehouseName, BaseResponseHandler handler) {
        // Sends uid and warehouseName to getWarehouseByEmpCode, so the server reads uid as the
        // employee key for this lookup.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("warehouseName", warehouseName);
        return this.httpPost("http://203.0.113.10:8080/cwld/moveOrderAction/getWarehouseByEmpCode.action", params, handler);
    }

    @Override
    public RequestHandle getAllWarehouseByUserId(String uid, String warehouseName, BaseResponseHandler handler) {
        // Takes the same two fields as getWarehouseByUserId but posts to a different endpoint, so
        // the two calls may return different warehouse sets.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("warehouseName", warehouseName);
        return this.httpPost("http://203.0.113.10:8080/cwld/moveOrderAction/getWarehouseByUseId.action", params, handler);
    }

    @Override
    public RequestHandle getChangeDetailByBarCode(String barCode, BaseResponseHandler handler) {
        // Sends only the bar code, as "batchNo", with no customer account, unlike the rent and
        // sale detail lookups.
        RequestParams params = new RequestParams();
        params.put("batchNo", barCode);
        return this.httpPost("http://203.0.113.10:8080/cwld/changeOrderAction/getDetailForChangeByBatchNo.action", params, handler);
    }

    @Override
    public RequestHandle deleteFileById(String id, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Deletes a stored file record by id through the file-management endpoint.
        params.put("id", id);
        return this.httpPost("http://203.0.113.10:8080/cwld/fileManageAction/deleteDataById.action", params, handler);
    }

    @Override
    public RequestHandle getFileByCondition(String table, String billNo, BaseResponseHandler handler) {
        // refTable and refKey match the fields uploadMediaInfo sends, so files stored with those
        // values can be found again here.
        Map<String, Object> json = new HashMap<>();
        json.put("refTable", table);
        json.put("refKey", billNo);
        RequestParams params = new RequestParams();
        params.put("json", JacksonUtils.mapToString(json));
        return this.httpPost("http://203.0.113.10:8080/cwld/fileManageAction/getDataByCondition.action", params, handler);
    }

    @Override
    public RequestHandle downloadFileById(String id, BaseResponseHandler handler) {
        // The file arrives as the response body in the caller's handler; nothing is written to
        // disk here.
        RequestParams params = new RequestParams();
        params.put("id", id);
        return this.httpPost("http://203.0.113.10:8080/cwld/fileManageAction/downloadFile.action", params, handler);
    }

    @Override
    public RequestHandle getBatchNoFlowByBarCode(String barCode, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The bar code is sent under "batchNo" to fetch that batch's flow.
        params.put("batchNo", barCode);
        return this.httpPost("http://203.0.113.10:8080/cwld/productAction/getBatchNoFlow.action", params, handler);
    }

    @Override
    public RequestHandle getDepartmentByLogid(String uid, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Sends uid to look up the user's department on the pay-order endpoint.
        return this.httpPost("http://203.0.113.10:8080/cwld/acPayOrderAction/getDepartmentByLogid.action", params, handler);
    }

    @Override
    public RequestHandle getSubjectList(BaseResponseHandler handler) {
        // An empty params object is posted, so the request has a form body with no fields.
        RequestParams params = new RequestParams();
        return this.httpPost("http://203.0.113.10:8080/cwld/acPayOrderAction/getSubjectList.action", params, handler);
    }

    @Override
    public RequestHandle getPayWayList(BaseResponseHandler handler) {
        // Also posts an empty form; the pay-way list takes no filter.
        RequestParams params = new RequestParams();
        return this.httpPost("http://203.0.113.10:8080/cwld/acPayOrderAction/getPayWayList.action", params, handler);
    }

    @Override
    public RequestHandle insertReceiptOrder(String order, String detail, BaseResponseHandler handler) {
        // order and detail are strings the caller has already serialized, sent unchanged under
        // "order" and "detail".
        RequestParams params = new RequestParams();
        params.put("order", order);
        params.put("detail", detail);
        return this.httpPost("http://203.0.113.10:8080/cwld/acPayOrderAction/insertOrder.action", params, handler);
    }
}
