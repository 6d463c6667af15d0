/*
 * Shows a product row with name, specification and origin, and a button that opens a quantity
 * dialog. On a valid entry the quantity is written into the bound MoveApplyOrderDetail, and that
 * same object is posted as a SelectProductEvent through EventUtils. The row itself keeps no
 * selection state. The dialog is built on the stored context, so the row needs a context that can
 * host a Dialog.
 */
package com.team.android.cwdc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.event.SelectProductEvent;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

/**
 *
 * 商品View
 *
 */
public class CommodityItemView extends ListContentView {

    /**
     * Kept from the constructor because selectProduct builds its dialog on it.
     */
    private Context context;

    @InjectView(R.id.product_name)
    TextView productName;
    @InjectView(R.id.product_specification)
    TextView productSpecification;
    @InjectView(R.id.product_sum)
    TextView productSum;
    @InjectView(R.id.product_select)
    Button productSelect;

    public CommodityItemView(Context context) {
        super(context, R.layout.view_commodity_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new CommodityItemView(context);
    }

    @Override
    public void bind(Object object) {
        if (object != null && object instanceof MoveApplyOrderDetail) {
            // Final so the click listener below can capture it. Each bind with a product replaces
            // the listener, so the button acts on the item most recently bound.
            final MoveApplyOrderDetail product = (MoveApplyOrderDetail) object;
            productName.setText(StringUtils.friendlyShowValue(product.getComName()));
            productSpecification.setText("规格：" + StringUtils.friendlyShowValue(product.getSpecification()));
            productSum.setText("厂商：" + StringUtils.friendlyShowValue(product.getOrigin()));
            productSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectProduct(product);
                }
            });
        }
    }

    /**
     * Builds a new dialog on every button press, so no dialog state is shared between presses.
     */
    private void selectProduct(final MoveApplyOrderDetail product) {
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(R.layout.layout_input_number);

        // The lookups run after setContentView, since before it the dialog has no content to
        // search.
        final EditText productNumber = (EditText) dialog.findViewById(R.id.product_number);

        Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Empty text, and more digits than an int holds, are rejected before parsing. Zero
                // or a negative number shows the message and keeps the dialog open.
                if (!StringUtils.isEmpty(productNumber.getText().toString()) && productNumber.getText().toString().length() < 10 && Integer.parseInt(productNumber.getText().toString()) > 0) {
                    // The quantity is set on the item object itself, so the event carries the
                    // changed item; entering 12 sets quantity 12 before posting. The length test
                    // allows at most 9 digits: "123456789" passes, while "1234567890" is refused
                    // even though it fits in an int.
                    product.setQuantity(Integer.parseInt(productNumber.getText().toString()));
                    EventUtils.post(new SelectProductEvent(product));
                    dialog.dismiss();
                } else {
                    UIHelper.showMessage("数量不能小于或等于0");
                }
            }
        });
        // Cancel closes the dialog without touching the product or posting any event.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so back presses and outside touches do not close it; only a valid submit
        // or the cancel button dismisses it.
        dialog.setCancelable(false);
        // Resizes the window for the keyboard and asks for the keyboard to be shown as the dialog
        // opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
