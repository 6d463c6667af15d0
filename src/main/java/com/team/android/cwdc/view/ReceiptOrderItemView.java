/*
 * Shows one payment order as a list row. The account name and bill number come from the order. The
 * payment amount, method, accounting subject and fee type come from its first detail line. The
 * salesperson and department come from the order again. Each value is prefixed with its Chinese
 * label.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.AcPayOrder;
import com.team.android.cwdc.model.AcPayOrderDetail;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class ReceiptOrderItemView extends ListContentView {
  private Context context;

  public ReceiptOrderItemView(Context context) {
    super(context, R.layout.view_receipt_order_item);
    this.context = context;
  }

  @InjectView(R.id.cust_account) TextView custAccount;
  @InjectView(R.id.order_billno) TextView orderBillno;
  @InjectView(R.id.paid_amount) TextView paidAmount;
  @InjectView(R.id.paid_method) TextView paidMethod;
  @InjectView(R.id.paid_subject) TextView paidSubject;
  @InjectView(R.id.fee_type) TextView feeType;
  @InjectView(R.id.sales_man) TextView salesMan;
  @InjectView(R.id.sales_dept) TextView salesDept;

  @Override
  public ListContentView build(Context context) {
      // build returns a new instance, since there is no state to carry over.
      return new ReceiptOrderItemView(context);
  }

  @Override
  public void bind(Object arg) {
      if (arg!=null&&arg instanceof AcPayOrder) {
          AcPayOrder order = (AcPayOrder) arg;
          // Only the first detail is shown, and the order must carry at least one, since get(0) on
          // an empty list throws.
          AcPayOrderDetail detail = order.getOrderDetails().get(0);
          custAccount.setText(StringUtils.friendlyShowValue(order.getAccountName()));
          orderBillno.setText(StringUtils.friendlyShowValue(order.getBillNo()));
          // Amount, method, subject and fee type are read from detail; account, bill number,
          // salesperson and department are read from order.
          paidAmount.setText("付款金额："
                  + StringUtils.friendlyShowValue(detail.getPayAmount()));
          paidMethod.setText("付款方式："
                  + StringUtils.friendlyShowValue(detail.getPayWayName()));
          paidSubject.setText("会计科目："
          + StringUtils.friendlyShowValue(detail.getSubject()));
          feeType.setText("费用类别：" + StringUtils.friendlyShowValue(detail.getFeeType()));
          // The spaces inside this label are part of the text.
          salesMan.setText("业 务 员：" + StringUtils.friendlyShowValue(order.getRealEmpName()));
          salesDept.setText("交款部门：" + StringUtils.friendlyShowValue(order.getDeptName()));
      }
  }
}
