/*
 * Shows a customer summary row with account and name, category, a contact line, the invoice name
 * and the registered address. The time field is hidden.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Customer;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class CustomerItemView extends ListContentView {

    @InjectView(R.id.item_name)
    TextView itemName;
    @InjectView(R.id.item_unit)
    TextView itemUnit;
    @InjectView(R.id.item_num)
    TextView itemNum;
    @InjectView(R.id.item_time)
    TextView itemTime;
    @InjectView(R.id.item_user)
    TextView itemUser;
    @InjectView(R.id.item_type)
    TextView itemType;

    public CustomerItemView(Context context) {
        super(context, R.layout.view_customer_item);
    }

    @Override
    public ListContentView build(Context context) {
        return new CustomerItemView(context);
    }

    @Override
    public void bind(Object object) {
        if (object != null && object instanceof Customer) {
            Customer data = (Customer) object;
            // Joined by plain concatenation without friendlyShowValue, so a null account or name
            // appears as the text "null".
            itemName.setText(data.getAccount() + "  " + data.getMyName());
            itemUnit.setText(data.getCustCatName());
            // The contact line is the manager name, followed by a dash and the telephone only when
            // a telephone is present. Manager "M" and telephone "123" give "M—123".
            String contact = StringUtils.friendlyShowValue(data.getManager());
            if (!StringUtils.isEmpty(data.getTelephone())) {
                contact += "—" + data.getTelephone();
            }
            itemNum.setText("联系方式：" + contact);
            // Hidden on every bind, since this row has no time value.
            itemTime.setVisibility(View.GONE);
            itemUser.setText("开票名称：" + StringUtils.friendlyShowValue(data.getDocLocation()));
            itemType.setText("公司地址：" + StringUtils.friendlyShowValue(data.getRegAddress()));
        }
    }
}
