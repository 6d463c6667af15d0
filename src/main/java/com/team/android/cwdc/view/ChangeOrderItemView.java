/*
 * Renders one change-order row, filling the text views from a ChangeOrder according to its order
 * type. The adapter gets new rows from build and passes each item to bind. An object that is not a
 * ChangeOrder, or an order type other than "1" or "2", leaves every view as it was.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.ChangeOrder;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class ChangeOrderItemView extends ListContentView {

    private Context context;

    @InjectView(R.id.custrece_account)
    TextView custreceAccount;
    @InjectView(R.id.order_billno)
    TextView orderBillno;
    @InjectView(R.id.product_name_new)
    TextView productName;
    @InjectView(R.id.product_batchNo_new)
    TextView productBatchNo;
    @InjectView(R.id.product_specification_new)
    TextView productSpecification;
    @InjectView(R.id.product_name_old)
    TextView productNameOld;
    @InjectView(R.id.product_batchNo_old)
    TextView productBatchNoOld;
    @InjectView(R.id.product_specification_old)
    TextView productSpecificationOld;

    public ChangeOrderItemView(Context context) {
        super(context, R.layout.view_change_order_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new ChangeOrderItemView(context);
    }

    @Override
    public void bind(Object object) {
        if (object != null && object instanceof ChangeOrder) {
            ChangeOrder product = (ChangeOrder) object;
            // Type "1" shows the new product in the upper group, labelled "新换" (newly exchanged).
            // It shows the returned product in the lower group, labelled "退回" (returned), and each
            // group has barcode and specification lines.
            if ("1".equals(product.getOrderType())) {
                custreceAccount.setText(StringUtils.friendlyShowValue(product.getCustName()));
                orderBillno.setText(StringUtils.friendlyShowValue(product.getBillNo()));
                productName.setText("新换：" + StringUtils.friendlyShowValue(product.getComName()));
                productBatchNo.setText("条码：" + StringUtils.friendlyShowValue(product.getNewBatchNo()));
                productSpecification.setText("规格：" + StringUtils.friendlyShowValue(product.getSpecification()));
                productNameOld.setText("退回：" + StringUtils.friendlyShowValue(product.getOldComName()));
                productBatchNoOld.setText("条码：" + StringUtils.friendlyShowValue(product.getOldBatchNo()));
                productSpecificationOld.setText("规格：" + StringUtils.friendlyShowValue(product.getOldSpec()));
                // Made visible again because the type "2" branch hides it, and the same view
                // object can later be bound to a type "1" item.
                productSpecificationOld.setVisibility(View.VISIBLE);
            }
            // Type "2" moves the returned product into the upper group and uses the lower lines
            // for the repair step and its date, formatted by getShortDateStrFormat. There is no
            // third value, so the last line is hidden. The two tests cannot both match, since a
            // string equals at most one of "1" and "2".
            if ("2".equals(product.getOrderType())) {
                custreceAccount.setText(StringUtils.friendlyShowValue(product.getCustName()));
                orderBillno.setText(StringUtils.friendlyShowValue(product.getBillNo()));
                productName.setText("退回：" + StringUtils.friendlyShowValue(product.getOldComName()));
                productBatchNo.setText("条码：" + StringUtils.friendlyShowValue(product.getOldBatchNo()));
                productSpecification.setText("规格：" + StringUtils.friendlyShowValue(product.getOldSpec()));
                productNameOld.setText("售后进度：" + StringUtils.friendlyShowValue(product.getRepStep()));
                productBatchNoOld.setText("更新时间：" + StringUtils.getShortDateStrFormat(product.getRepDate()));
                productSpecificationOld.setVisibility(View.GONE);
            }

        }
    }
}
