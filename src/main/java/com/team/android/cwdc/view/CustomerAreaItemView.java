/*
 * Renders a title row for either an area category or a customer category, in one of two looks.
 * bind applies the list_item_title color with the ic_list_nav icon, and bindSelected applies the
 * list_item_selected color with the ic_list_selected icon. The caller picks the look by choosing
 * which method to call. Both methods set the color and icon on every call, which resets a reused
 * row whatever its previous look.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.AreaCategory;
import com.team.android.cwdc.model.CustCategory;
import com.lorvatro.android.base.ui.view.ListContentView;

import roboguice.inject.InjectView;

public class CustomerAreaItemView extends ListContentView {

    private Context context;

    @InjectView(R.id.item_title)
    TextView itemTitle;
    @InjectView(R.id.nav)
    ImageView navImage;

    public CustomerAreaItemView(Context context) {
        super(context, R.layout.view_customer_area_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new CustomerAreaItemView(context);
    }

    @Override
    public void bind(Object object) {
        // The two instanceof tests are independent and an object matches at most one. Any other
        // object keeps the old title but still gets the color and icon.
        if (object != null && object instanceof AreaCategory) {
            AreaCategory data = (AreaCategory) object;
            itemTitle.setText(data.getAreaCatName());
        }
        if (object != null && object instanceof CustCategory) {
            CustCategory data = (CustCategory) object;
            itemTitle.setText(data.getCustCatName());
        }
        itemTitle.setTextColor(getResources().getColor(R.color.list_item_title));
        navImage.setImageResource(R.drawable.ic_list_nav);
    }

    /**
     * Uses the same title lookup as bind and differs only in the color and icon resources.
     */
    public void bindSelected(Object object) {
        if (object != null && object instanceof AreaCategory) {
            AreaCategory data = (AreaCategory) object;
            itemTitle.setText(data.getAreaCatName());
        }
        if (object != null && object instanceof CustCategory) {
            CustCategory data = (CustCategory) object;
            itemTitle.setText(data.getCustCatName());
        }
        itemTitle.setTextColor(getResources().getColor(R.color.list_item_selected));
        navImage.setImageResource(R.drawable.ic_list_selected);
    }
}
