/*
 * Fills one list row for a batch number's flow record: the product name with its specification,
 * the bill name with the batch number, the document status with the next step, the responsible
 * person and the current stage.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.BatchNoFlow;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import roboguice.inject.InjectView;

public class BatchNoFlowItemView extends ListContentView {

  @InjectView(R.id.orderBillNo)
  TextView orderBillNo;//批号

  @InjectView(R.id.comName)
  TextView comName;//产品名称

  @InjectView(R.id.orderStatus)
  TextView orderStatus;//批号状态

  @InjectView(R.id.custName)
  TextView custName;//负责人

  @InjectView(R.id.origin)
  TextView origin;//当前环节

  public BatchNoFlowItemView(Context context) {
    super(context, R.layout.view_bachno_flow_item);
  }

  @Override
  public ListContentView build(Context context) {
    return new BatchNoFlowItemView(context);
  }

  @Override
  public void bind(Object object) {
    // A null object, or one that is not a BatchNoFlow, is ignored, and the labels keep whatever
    // text they already had.
    if (object != null) {
      if (object instanceof BatchNoFlow) {
        BatchNoFlow batchNoFlow = (BatchNoFlow) object;
        comName.setText(batchNoFlow.getComName() + "/" + batchNoFlow.getSpecification());
        orderBillNo.setText(StringUtils.friendlyShowValue(batchNoFlow.getBillName()) + "/" + batchNoFlow.getBatchNo());
        // The next step is appended only when it is non-empty: status "Approved" with next step
        // "Stock-in" shows "Approved/Stock-in", and with an empty next step it shows just
        // "Approved".
        orderStatus.setText(StringUtils.friendlyShowValue(batchNoFlow.getDocStatus()) + (StringUtils.isEmpty(batchNoFlow.getNextFlowName()) ? "" : "/" + batchNoFlow.getNextFlowName()));
        custName.setText(StringUtils.friendlyShowValue(batchNoFlow.getMyName()));
        origin.setText(StringUtils.friendlyShowValue(batchNoFlow.getOrigin()));
      }
    }
  }

}
