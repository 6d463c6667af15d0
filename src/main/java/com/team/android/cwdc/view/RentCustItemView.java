/*
 * Shows one customer row with the name, the source, the manager with telephone and the registered
 * address, plus a trailing image. bind draws the normal state and bindSelected the selected one.
 * Both write the same text and differ only in the image resource.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Customer;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class RentCustItemView extends ListContentView {
    private Context context;

    public RentCustItemView(Context context) {
        super(context, R.layout.view_cust_rece_item);
        this.context = context;
    }

    @InjectView(R.id.item_title)
    TextView itemTitle;
    @InjectView(R.id.item_zone)
    TextView itemZone;
    @InjectView(R.id.item_address)
    TextView itemAddress;
    @InjectView(R.id.item_contact)
    TextView itemContact;
    @InjectView(R.id.nav)
    ImageView navImage;

    @Override
    public ListContentView build(Context context) {
        return new RentCustItemView(context);
    }


    @Override
    public void bind(Object arg) {
        // The argument is cast without a check, so it must be a non-null Customer.
        Customer data = (Customer) arg;
        // Name and source are set as they are, without the friendlyShowValue call used for the
        // other fields.
        itemTitle.setText(data.getMyName());
        itemZone.setText(data.getCustSource());
        // Manager and telephone share one line, separated by " | ".
        itemContact.setText(StringUtils.friendlyShowValue(data.getManager()) + " | " + StringUtils.friendlyShowValue(data.getTelephone()));
        itemAddress.setText(StringUtils.friendlyShowValue(data.getRegAddress()));
        navImage.setImageResource(R.drawable.ic_list_nav);
    }

    public void bindSelected(Object arg) {
        // Same precondition as bind: a non-null Customer is required.
        Customer data = (Customer) arg;
        itemTitle.setText(data.getMyName());
        itemZone.setText(data.getCustSource());
        itemContact.setText(StringUtils.friendlyShowValue(data.getManager()) + " | " + StringUtils.friendlyShowValue(data.getTelephone()));
        itemAddress.setText(StringUtils.friendlyShowValue(data.getRegAddress()));
        // The selected image is the only difference from bind.
        navImage.setImageResource(R.drawable.ic_list_selected);
    }
}
