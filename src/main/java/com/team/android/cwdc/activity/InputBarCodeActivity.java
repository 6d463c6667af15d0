/*
 * Lets the user type a barcode by hand and looks it up through the injected HTTP client. The order
 * type taken from the launching intent decides which lookup runs: inventory by customer, inventory
 * by warehouse, rent order, sale order or after-sale. A match opens ProductDetailActivity. No
 * match or a failed request opens a dialog that offers to switch to ScanForOrderActivity with the
 * same extras or to keep typing. Confirm events that arrive while the screen is resumed are
 * collected in per-kind lists, and onDestroy posts the matching list back as a sticky
 * FinishInputCode event.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.event.ConfirmInventory;
import com.team.android.cwdc.event.ConfirmRentDetail;
import com.team.android.cwdc.event.ConfirmSaleDetail;
import com.team.android.cwdc.event.FinishInputCode;
import com.team.android.cwdc.model.Inventory;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrderDetail;
import com.team.android.cwdc.model.SaleOrderDetail;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.scan.utils.Constant;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ListItemClickListener;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.BaseCompatActivity;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 手动輸入条码
 */
@ContentView(R.layout.activity_input_barcode)
public class InputBarCodeActivity extends BaseActivity {

    @InjectView(R.id.barcode)
    EditText barcode;

    @InjectView(R.id.submit)
    Button submit;

    @InjectView(R.id.cancel)
    Button cancel;

    /**
     * Injected by RoboGuice/Guice; every lookup in this class goes through this client, and each
     * call reports back through a BaseResponseHandler callback.
     */
    @Inject
    RequestHttpInterface httpClient;

    /**
     * Restored in onCreate; only its id is used, to reload the account whose logid the inventory
     * lookups send.
     */
    private Account user;
    /**
     * Read from the "orderType" extra, defaulting to 0 when absent. It selects the lookup in the
     * submit handler and the list posted in onDestroy, and it is forwarded to the detail and scan
     * screens.
     */
    private int orderType;
    /**
     * Sent with the customer-inventory, rent and sale lookups and forwarded to the scan screen; it
     * is null if the extra was not supplied.
     */
    private String custAccount;
    /**
     * Used only by the warehouse inventory lookup and forwarded to the scan screen.
     */
    private String warehouseCode;

    /**
     * These three lists are filled by the onEvent handlers and read only in onDestroy; nothing
     * clears them, so they grow for the life of this screen.
     */
    private List<RentOrderDetail> rentOrderDetailList;
    private List<SaleOrderDetail> saleOrderDetailList;
    private List<Inventory> inventoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("输码");
        //获取用户登录信息
        user = Account.restore(this);

        inventoryList = new ArrayList<Inventory>();
        rentOrderDetailList = new ArrayList<RentOrderDetail>();
        saleOrderDetailList = new ArrayList<SaleOrderDetail>();

        // If this value matches none of the OrderType constants tested in the submit handler, a
        // non-empty barcode sends no request at all.
        orderType = getIntent().getIntExtra("orderType", 0);
        custAccount = getIntent().getStringExtra("custAccount");
        warehouseCode = getIntent().getStringExtra("warehouseCode");

        // Opens the soft keyboard on entry and resizes the window so the layout shifts above it
        // rather than being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    private void initView() {
        // 确定
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The text is read again inside each branch rather than stored once; an empty
                // field shows a message and sends nothing.
                if (!StringUtils.isEmpty(barcode.getText().toString())) {
                    // The three new-order kinds share the customer-inventory lookup; rent-out and
                    // rent-change search rent orders; sale-out searches sale orders; move searches
                    // by warehouse; after-sale uses the combined search.
                    if (OrderType.order_category_rent == orderType || OrderType.order_category_sale == orderType
                            || OrderType.order_category_rent_new == orderType) {
                        searchInventory(barcode.getText().toString());
                    } else if (OrderType.order_category_rent_out == orderType || OrderType.order_category_rent_change == orderType) {
                        searchRentOrder(barcode.getText().toString(), custAccount);
                    } else if (OrderType.order_category_sale_out == orderType) {
                        searchSaleOrder(barcode.getText().toString(), custAccount);
                    } else if (OrderType.order_category_move == orderType) {
                        searchInventoryByWarehouse(barcode.getText().toString());
                    } else if (OrderType.order_category_after_sale == orderType) {
                        searchRentAndSaleOrder(barcode.getText().toString());
                    }
                } else {
                    UIHelper.showMessage("输入有效的条码信息");
                }
            }
        });

        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Reloads the account by the stored user id to obtain its logid, then queries inventory for
     * custAccount. One hit opens the detail screen directly, several hits let the user pick by
     * batch number, and no hits or a failure show the not-found dialog.
     */
    private void searchInventory(final String barCode) {
        final Account account = Account.getUserById(this, user.getId());
        ProgressBarUtils.showLoading();
        httpClient.getInventoryByBarCode(custAccount, account.getLogid(), barCode,
                new BaseResponseHandler(Inventory.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final List<?> list) {
                        ProgressBarUtils.dismissLoading();
                        if (list != null && list.size() > 0) {
                            if (list.size() == 1) {
                                showProductDetail(list.get(0));
                            } else {
                                // Labels are built in list order, so a dialog position maps
                                // straight back to the list. For example, with three results,
                                // tapping the second label (position 1) opens list.get(1).
                                String[] barArray = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    barArray[i] = ((Inventory) list.get(i)).getBatchno();
                                }
                                UIHelper.showListDialog("选择条码", barArray, new ListItemClickListener() {
                                    // The dialog is handed in through setListDialog so the click
                                    // can dismiss it; the click relies on that call having been
                                    // made first.
                                    private Dialog dialog;

                                    @Override
                                    public void setListDialog(Dialog dialog) {
                                        this.dialog = dialog;
                                    }

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        this.dialog.dismiss();
                                        showProductDetail(list.get(position));
                                    }
                                });
                            }
                        } else {
                            openMessageDialog("库存中未找到条码为" + barCode + "的商品");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                        ProgressBarUtils.dismissLoading();

                        openMessageDialog("库存中未找到条码为" + barCode + "的商品");
                    }
                });
    }

    /**
     * Objects of any other type are ignored. The order type and the inventory are passed in a
     * Bundle through the inherited startActivity(Context, Class, Bundle) helper.
     */
    private void showProductDetail(Object object) {
        if (object instanceof Inventory) {
            Inventory inventory = (Inventory) object;
            Bundle bundle = new Bundle();
            bundle.putInt("orderType", orderType);
            bundle.putSerializable("inventory", inventory);
            startActivity(this, ProductDetailActivity.class, bundle);
        }
    }

    /**
     * Works the same way as searchInventory, except that the query is keyed by warehouseCode
     * instead of custAccount.
     */
    private void searchInventoryByWarehouse(final String barCode) {
        final Account account = Account.getUserById(this, user.getId());
        ProgressBarUtils.showLoading();
        httpClient.getInventoryByWarehouseCode(warehouseCode, account.getLogid(), barCode,
                new BaseResponseHandler(Inventory.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final List<?> list) {
                        ProgressBarUtils.dismissLoading();
                        if (list != null && list.size() > 0) {
                            if (list.size() == 1) {
                                showProductDetail(list.get(0));
                            } else {
                                String[] barArray = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    barArray[i] = ((Inventory) list.get(i)).getBatchno();
                                }
                                UIHelper.showListDialog("选择条码", barArray, new ListItemClickListener() {
                                    private Dialog dialog;

                                    @Override
                                    public void setListDialog(Dialog dialog) {
                                        this.dialog = dialog;
                                    }

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        this.dialog.dismiss();
                                        showProductDetail(list.get(position));
                                    }
                                });
                            }
                        } else {
                            openMessageDialog("库存中未找到条码为" + barCode + "的商品");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                        ProgressBarUtils.dismissLoading();

                        openMessageDialog("库存中未找到条码为" + barCode + "的商品");
                    }
                });
    }

    /**
     * The custAccount parameter shadows the field; the submit handler passes the field itself, so
     * the two hold the same value.
     */
    private void searchRentOrder(final String barCode, final String custAccount) {
        ProgressBarUtils.showLoading();
        httpClient.getRentDetailByBarCode(barCode, custAccount,
                new BaseResponseHandler(RentOrderDetail.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                        ProgressBarUtils.dismissLoading();
                        if (list != null && list.size() > 0) {
                            // Only the first match is used, even when the server returns several
                            // rent lines.
                            RentOrderDetail rentOrderDetail = (RentOrderDetail) list.get(0);
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderType", orderType);
                            bundle.putSerializable("rentOrderDetail", rentOrderDetail);
                            BaseCompatActivity.startActivity(InputBarCodeActivity.this, ProductDetailActivity.class, bundle);
                        } else {
                            openMessageDialog("出租单中未找到条码为" + barCode + "的商品");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                        ProgressBarUtils.dismissLoading();
                        openMessageDialog("出租单中未找到条码为" + barCode + "的商品");
                    }
                });
    }

    /**
     * Sale-out counterpart of searchRentOrder: the first match opens the detail screen under the
     * "saleOrderDetail" key.
     */
    private void searchSaleOrder(final String barCode, final String custAccount) {
        ProgressBarUtils.showLoading();
        httpClient.getSaleDetailByBarCode(barCode, custAccount,
                new BaseResponseHandler(SaleOrderDetail.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, List<?> list) {
                        ProgressBarUtils.dismissLoading();
                        if (list != null && list.size() > 0) {
                            SaleOrderDetail saleOrderDetail = (SaleOrderDetail) list.get(0);
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderType", orderType);
                            bundle.putSerializable("saleOrderDetail", saleOrderDetail);
                            BaseCompatActivity.startActivity(InputBarCodeActivity.this, ProductDetailActivity.class, bundle);
                        } else {
                            openMessageDialog("销售出库单中未找到条码为" + barCode + "的商品");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                        ProgressBarUtils.dismissLoading();
                        openMessageDialog("销售出库单中未找到条码为" + barCode + "的商品");
                    }
                });
    }

    /**
     * The handler is typed as RentOrderDetail, and the detail screen opens only when the first
     * returned item is a RentOrderDetail.
     */
    private void searchRentAndSaleOrder(final String barCode) {
        ProgressBarUtils.showLoading();
        httpClient.getChangeDetailByBarCode(barCode,
                new BaseResponseHandler(RentOrderDetail.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final List<?> list) {
                        ProgressBarUtils.dismissLoading();
                        if (list != null && list.size() > 0) {
                            Object object = list.get(0);
                            if (object instanceof RentOrderDetail) {
                                RentOrderDetail rentOrderDetail = (RentOrderDetail) list.get(0);
                                Bundle bundle = new Bundle();
                                bundle.putInt("orderType", orderType);
                                bundle.putSerializable("rentOrderDetail", rentOrderDetail);
                                BaseCompatActivity.startActivity(InputBarCodeActivity.this, ProductDetailActivity.class, bundle);
                            }
                        } else {
                            openMessageDialog("单据中未找到条码为" + barCode + "的商品");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                        ProgressBarUtils.dismissLoading();

                        openMessageDialog("单据中未找到条码为" + barCode + "的商品");
                    }
                });
    }

    /**
     * Shared not-found dialog for all lookups. It offers two buttons: switch to scanning, or clear
     * the field and keep typing.
     */
    private void openMessageDialog(String message) {
        // A reply that comes after the user closed this screen shows nothing.
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        dialog.setContentView(R.layout.layout_message_confirm);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(message);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        submit.setText("切换扫码");
        cancel.setText("继续输入");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The scan screen receives the same order type, customer and warehouse, so it can
                // carry on with the same order.
                Intent intent = new Intent(InputBarCodeActivity.this, ScanForOrderActivity.class);
                intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                intent.putExtra("orderType", orderType);
                intent.putExtra("custAccount", custAccount);
                intent.putExtra("warehouseCode", warehouseCode);
                startActivity(intent);
                // Finishing means Back from the scan screen does not return here. It also triggers
                // onDestroy, which posts any confirmed items before the switch completes.
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Clears the rejected code so the user can type a new one straight away.
                barcode.setText(null);
            }
        });
        // Not cancelable, so Back cannot close the dialog; the user has to pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering for sticky events on resume delivers confirm events posted while this screen
        // was paused, for example while the detail screen was on top. onPause unregisters, so no
        // events are handled while the screen is in the background.
        EventUtils.registerSticky(this);

        // The keyboard request is deferred 20 ms past onResume and runs on the main thread.
        barcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(barcode, 0);
            }
        }, 20);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    /**
     * Adds the confirmed inventory and then removes the sticky event; without the removal, the
     * next registerSticky in onResume would deliver it again and add the same item twice. Clearing
     * the field readies it for the next code.
     */
    public void onEvent(ConfirmInventory confirmInventory) {
        if (confirmInventory != null) {
            inventoryList.add(confirmInventory.getInventory());
        }
        EventUtils.removeSticky(confirmInventory);
        barcode.setText(null);
    }

    /**
     * Rent counterpart of the inventory handler: the list it fills is posted for rent-out,
     * rent-change and after-sale orders.
     */
    public void onEvent(ConfirmRentDetail confirmRentDetail) {
        if (confirmRentDetail != null) {
            rentOrderDetailList.add(confirmRentDetail.getRentOrderDetail());
        }
        EventUtils.removeSticky(confirmRentDetail);
        barcode.setText(null);
    }

    /**
     * Sale counterpart; the list it fills is posted only for sale-out orders.
     */
    public void onEvent(ConfirmSaleDetail confirmSaleDetail) {
        if (confirmSaleDetail != null) {
            saleOrderDetailList.add(confirmSaleDetail.getSaleOrderDetail());
        }
        EventUtils.removeSticky(confirmSaleDetail);
        barcode.setText(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This screen already is manual input, so only the switch-to-scan entry is shown.
        getMenuInflater().inflate(R.menu.menu_change, menu);
        menu.findItem(R.id.menu_change_input).setVisible(false);
        menu.findItem(R.id.menu_change_scan).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_change_scan:
                // Builds the same intent as the dialog's switch button, so the scan screen keeps
                // this screen's order context.
                Intent intent = new Intent(this, ScanForOrderActivity.class);
                intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
                intent.putExtra("orderType", orderType);
                intent.putExtra("custAccount", custAccount);
                intent.putExtra("warehouseCode", warehouseCode);
                startActivity(intent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts only the list that matches the order type, and only when it is non-empty; move orders
     * share the inventory list and after-sale orders share the rent list. The event is sticky, so
     * a subscriber that registers after this screen is gone still receives it.
     */
    @Override
    protected void onDestroy() {
        // hand the confirmed items back to the caller
        if (OrderType.order_category_rent == orderType || OrderType.order_category_sale == orderType
                || OrderType.order_category_rent_new == orderType || OrderType.order_category_move == orderType) {
            if (inventoryList.size() > 0) {
                EventUtils.postSticky(new FinishInputCode(inventoryList));
            }
        } else if (OrderType.order_category_rent_out == orderType || OrderType.order_category_rent_change == orderType) {
            if (rentOrderDetailList.size() > 0) {
                EventUtils.postSticky(new FinishInputCode(rentOrderDetailList));
            }
        } else if (OrderType.order_category_sale_out == orderType) {
            if (saleOrderDetailList.size() > 0) {
                EventUtils.postSticky(new FinishInputCode(saleOrderDetailList));
            }
        } else if (OrderType.order_category_after_sale == orderType) {
            if (rentOrderDetailList.size() > 0) {
                EventUtils.postSticky(new FinishInputCode(rentOrderDetailList));
            }
        }
        super.onDestroy();
    }
}
