/*
 * Shows one product row with the name, specification and warehouse, plus one extra line. That line
 * holds either the quantity with its unit or the batch number. bind writes the fixed labelled
 * fields first, then clears the extra line and fills it by rule. This way the extra line never
 * keeps values from an earlier bind.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.Product;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class ProductItemView extends ListContentView {

    @InjectView(R.id.item_name)
    TextView itemName;
    /**
     * Despite its id, this view shows the specification with its label.
     */
    @InjectView(R.id.item_num)
    TextView itemNum;
    @InjectView(R.id.item_time)
    TextView itemTime;
    @InjectView(R.id.item_type)
    TextView itemType;
    @InjectView(R.id.item_user_title)
    TextView itemUserTitle;
    @InjectView(R.id.item_user)
    TextView itemUser;
    @InjectView(R.id.item_unit)
    TextView itemUnit;

    public ProductItemView(Context context) {
        super(context, R.layout.view_product_item);
    }

    @Override
    public ListContentView build(Context context) {
        return new ProductItemView(context);
    }

    @Override
    public void bind(Object arg) {

        if (arg != null && arg instanceof Product) {
            Product data = (Product) arg;
            itemName.setText(StringUtils.friendlyShowValue(data.getComName()));
            itemNum.setText("规格：" + StringUtils.friendlyShowValue(data.getSpecification()));
            // The code text is written, but the next line hides the view, so it is not shown.
            itemTime.setText("代码：" + StringUtils.friendlyShowValue(data.getComCode()));
            itemTime.setVisibility(View.GONE);
            // The warehouse name goes into itemType, prefixed with its label.
            itemType.setText("仓库：" + StringUtils.friendlyShowValue(data.getWhName()));
            // Order matters: a non-empty batch number overwrites the quantity written just above.
            // With quantity 10, unit "个" and no batch, the row shows "数量：" and "10个". If neither
            // applies, both views are left empty.
            itemUser.setText("");
            itemUserTitle.setText("");
            // Only a positive quantity is shown; zero or a negative value leaves the line empty
            // unless a batch number follows.
            if (data.getQuantity() > 0) {
                itemUser.setText(StringUtils.friendlyShowValue(data.getQuantity()) + StringUtils.friendlyShowValue(data.getUnit()));
                itemUserTitle.setText("数量：");
            }
            // An empty or missing batch number keeps whatever the quantity step wrote.
            if (!StringUtils.isEmpty(data.getBatchno())) {
                itemUser.setText(StringUtils.friendlyShowValue(data.getBatchno()));
                itemUserTitle.setText("条码：");
            }

        }

    }
}
