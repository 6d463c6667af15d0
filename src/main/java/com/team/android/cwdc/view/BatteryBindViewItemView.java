/*
 * Renders one row of the read-only battery binding list: index, batch number, product name,
 * specification, rental start date, receiver phone and receiver name. It shows the same fields as
 * BatteryBindItemView but has no bind or unbind buttons, so binding a row sends no request.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.CustReceiver;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class BatteryBindViewItemView extends ListContentView {


    @InjectView(R.id.item_index)
    TextView index;

    @InjectView(R.id.item_name)
    TextView itemName;

    @InjectView(R.id.item_unit)
    TextView itemUnit;

    @InjectView(R.id.item_num)
    TextView itemNum;

    @InjectView(R.id.item_time)
    TextView itemTime;

    @InjectView(R.id.item_type)
    TextView itemType;

    @InjectView(R.id.item_user)
    TextView itemUser;

    private Context context;


    private CustReceiver custReceiver;

    public BatteryBindViewItemView(Context context) {
        super(context, R.layout.view_battery_bind_view_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new BatteryBindViewItemView(context);
    }

    /**
     * Left empty: only bind(Object, int) fills the row, because the row number is needed for the
     * index label.
     */
    @Override
    public void bind(Object object) {

    }

    /**
     * The object must be a CustReceiver, or the cast throws ClassCastException.
     */
    public void bind(Object object, int pos) {
        custReceiver = (CustReceiver) object;

        // pos is zero-based, so pos 2 shows "3".
        index.setText(pos + 1 + "");
        itemName.setText(((CustReceiver) object).getBatchno());
        itemUnit.setText("名称："+((CustReceiver) object).getComName());
        itemNum.setText("规格：" + StringUtils.friendlyShowValue(((CustReceiver) object).getSpecif()));
        // The start date is formatted with getShortDateStrFormat, while the text fields use
        // friendlyShowValue to handle empty values.
        itemTime.setText("起租：" + StringUtils.getShortDateStrFormat(((CustReceiver) object).getStartdate()));
        itemType.setText("电话：" + StringUtils.friendlyShowValue(((CustReceiver) object).getMobile()));
        itemUser.setText("领用：" + StringUtils.friendlyShowValue(((CustReceiver) object).getCustReceiver()));

    }



    /**
     * Sends a SMS message to another device
     */
    private void sendSMSTo(String number, String message) {
        // Nothing happens unless the number passes isGlobalPhoneNumber; the message is preset
        // through the sms_body extra.
        if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            smsIntent.putExtra("sms_body", message);
            context.startActivity(smsIntent);
        }
    }

    /**
     * Place a call to another device
     */
    private void sendTelTo(String name, String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
