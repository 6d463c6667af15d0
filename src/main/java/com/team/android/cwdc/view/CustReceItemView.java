/*
 * Shows one consignee row, with the receiver name as the title and the mobile number below it. The
 * number goes through friendlyShowValue, while the name is set as given.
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

/**
 * 收货人信息
 *
 */
public class CustReceItemView extends ListContentView {

    private Context context;

    @InjectView(R.id.item_title)
    TextView itemTitle;
    @InjectView(R.id.item_zone)
    TextView itemZone;

    public CustReceItemView(Context context) {
        super(context, R.layout.view_cust_rece_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new CustReceItemView(context);
    }

    @Override
    public void bind(Object object) {
        // Only CustReceiver data is bound; any other object leaves both texts unchanged.
        if (object != null && object instanceof CustReceiver) {
            CustReceiver data = (CustReceiver) object;
            // Set without friendlyShowValue; a null name shows as empty text, because TextView
            // treats a null value as empty.
            itemTitle.setText(data.getCustReceiver());
            itemZone.setText(StringUtils.friendlyShowValue(data.getMobile()));
        }
    }

    private void sendTelTo(String phoneNumber) {
        // judge telephone number's validate
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            context.startActivity(intent);
        }
    }
}
