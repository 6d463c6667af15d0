/*
 * Lists the paired Bluetooth devices. When one is tapped, it connects to it on a worker thread,
 * prints the order passed in the extras with the layout chosen by orderType, and disconnects. The
 * device list and the shown names are filled in the same loop, so a list position indexes both.
 * print reports success or failure back to the UI thread, which closes the screen on success and
 * stays open for another try on failure.
 */
package com.team.android.cwdc.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.ChangeOrder;
import com.team.android.cwdc.model.OrderType;
import com.team.android.cwdc.model.RentOrder;
import com.team.android.cwdc.model.SaleOrder;
import com.team.android.cwdc.utils.PrintTemplate;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 打印机设置：列出已配对的蓝牙设备，选中的打印机连接后按orderType打印单据。
 * orderType: 1 出租/退租单, 21 出租/退租单无金额, 5 出库单, 51 出库单无金额, 6 销售退回单, 3 换货单, 9 收款单;
 * "order" is the order itself (RentOrder, SaleOrder, ChangeOrder or AcPayOrder).
 */
@ContentView(R.layout.activity_printer_setting)
public class PrinterSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 蓝牙串口服务(SPP)，小票打印机都用它
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @InjectView(R.id.printer_state)
    TextView printerState;
    @InjectView(R.id.printer_list)
    ListView printerList;

    private int orderType;
    /**
     * Whatever object the caller put under "order"; print casts it to the class that its orderType
     * case expects.
     */
    private Serializable order;
    /**
     * Kept in the same order as the names in the list adapter, so onItemClick's position picks the
     * tapped device.
     */
    private List<BluetoothDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("打印机设置");
        // Requires extras holding "orderType" and "order"; getInt gives 0 if orderType is missing.
        orderType = getIntent().getExtras().getInt("orderType");
        order = getIntent().getExtras().getSerializable("order");

        devices = new ArrayList<BluetoothDevice>();
        List<String> names = new ArrayList<String>();
        // getDefaultAdapter gives null on a device without Bluetooth, which leaves the list empty.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off the paired list is empty.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter == null ? null : bluetoothAdapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                devices.add(device);
                // Shows the name, or "" when the device reports none, above the address.
                names.add(StringUtils.friendlyShowValue(device.getName()) + "\n" + device.getAddress());
            }
        }
        if (devices.isEmpty()) {
            printerState.setText("没有已配对的蓝牙设备，请先打开蓝牙并与打印机配对");
        }
        // The list is attached even when empty, with the message above explaining why.
        printerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        printerList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The print buttons of the detail screens send null while the order is still loading.
        if (order == null) {
            UIHelper.showMessage(this, "单据还未加载完成，请返回后重试");
            return;
        }
        final BluetoothDevice device = devices.get(position);
        // The loading indicator stays until the worker reports back through runOnUiThread.
        ProgressBarUtils.showLoading(this, "正在打印...");
        // Connecting blocks until the printer answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread, so the UI calls below go through runOnUiThread,
                // since views may only be touched on the main thread.
                final boolean printed = print(device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressBarUtils.dismissLoading();
                        if (printed) {
                            UIHelper.showMessage(PrinterSettingActivity.this, "打印完成");
                            // The screen closes only after a successful print; on failure it
                            // stays, so another device can be picked.
                            finish();
                        } else {
                            UIHelper.showMessage(PrinterSettingActivity.this, "打印机连接失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 连接打印机，打印orderType对应的单据，然后断开
     */
    private boolean print(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            // If creating or connecting the socket fails, control goes to the catch and returns
            // false; socket stays null if creation failed.
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            // Each case casts order to the class its PrintTemplate method takes;
            // order_category_sale and order_category_sale_out fall into the same call.
            switch (orderType) {
                case OrderType.order_category_rent:
                    PrintTemplate.print(socket, (RentOrder) order);
                    break;
                case OrderType.order_category_rent_print:
                    PrintTemplate.printNoMoney(socket, (RentOrder) order);
                    break;
                case OrderType.order_category_sale:
                case OrderType.order_category_sale_out:
                    // PrintTemplate tells the sale order from the sale return by the order's own type.
                    PrintTemplate.print(socket, (SaleOrder) order);
                    break;
                case OrderType.order_category_sale_print:
                    PrintTemplate.printNoMoney(socket, (SaleOrder) order);
                    break;
                case OrderType.order_category_rent_change:
                    PrintTemplate.print(socket, (ChangeOrder) order);
                    break;
                case OrderType.order_category_receipt:
                    PrintTemplate.print(socket, (AcPayOrder) order);
                    break;
                default:
                    break;
            }
            return true;
        } catch (IOException e) {
            // A refused connection and a write error both report as a connection failure.
            return false;
        } finally {
            // Runs after both outcomes; an IOException while closing is swallowed so it can't
            // change the returned result.
            if (socket != null) {
                try {
                    // Closing the stream ends the slip for the printer before the link is dropped.
                    socket.getOutputStream().close();
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }
}
