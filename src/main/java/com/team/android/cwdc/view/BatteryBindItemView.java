/*
 * Renders one battery row in the binding list and lets the user bind it to a receiver or unbind
 * it. bind(Object, int) stores the row's CustReceiver, fills the labels and wires the two buttons.
 * The bind button fetches the receivers of the logged-in customer and shows them in a picker;
 * doBinding then copies the chosen receiver onto the stored record and sends it with editCustR.
 * The unbind button asks for confirmation and then calls deleteCustR with the record's recvId. On
 * a flag of 1, both paths update the labels in place and post RefreshListView so the owning list
 * can reload.
 */
package com.team.android.cwdc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.team.android.cwdc.R;
import com.team.android.cwdc.activity.CustReceActivity;
import com.team.android.cwdc.event.RefreshListView;
import com.team.android.cwdc.model.CustReceiver;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.common.DialogClickListener;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.ListItemClickListener;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class BatteryBindItemView extends ListContentView {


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

    @InjectView(R.id.bind_person)
    Button bindPerson;

    @InjectView(R.id.unbind_person)
    Button unbindPerson;

    /**
     * Logged-in account, restored lazily in bindPersonBattery and later read by doBinding for the
     * user name. doBinding is reached only through that path, so the account is set by then.
     */
    private Account user;

    private Context context;


    /**
     * Supplied by injection; it also serves the inherited getDataByParams call.
     */
    @Inject
    RequestHttpInterface httpClient;
    /**
     * Record bound to this row by bind(Object, int). Every button handler reads and changes this
     * object, so it must be bound before a button is clicked.
     */
    private CustReceiver custReceiver;

    public BatteryBindItemView(Context context) {
        super(context, R.layout.view_battery_bind_item);
        this.context = context;
    }

    @Override
    public ListContentView build(Context context) {
        return new BatteryBindItemView(context);
    }

    /**
     * Left empty, so callers must use bind(Object, int): the row number and the button wiring are
     * set up only there.
     */
    @Override
    public void bind(Object object) {

    }

    /**
     * The object must be a CustReceiver; any other type throws ClassCastException at the first
     * cast.
     */
    public void bind(Object object, int pos) {
        custReceiver = (CustReceiver) object;

        // Positions are zero-based, so pos 0 displays "1".
        index.setText(pos + 1 + "");
        itemName.setText(((CustReceiver) object).getBatchno());
        itemUnit.setText(((CustReceiver) object).getComName());
        itemNum.setText("规格：" + StringUtils.friendlyShowValue(((CustReceiver) object).getSpecif()));
        itemTime.setText("起租：" + StringUtils.getShortDateStrFormat(((CustReceiver) object).getStartdate()));
        itemType.setText("电话：" + StringUtils.friendlyShowValue(((CustReceiver) object).getMobile()));
        itemUser.setText("领用：" + StringUtils.friendlyShowValue(((CustReceiver) object).getCustReceiver()));
        bindPerson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPersonBattery();
            }
        });

        unbindPerson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindPersonBattery();
            }
        });

        //如果不为空，则显示可以解绑
        if (StringUtils.isEmpty(custReceiver.getRecvId())) {
            // An empty recvId means there is no binding record to remove. Both branches set
            // visibility explicitly, so the result never depends on the button's earlier state.
            unbindPerson.setVisibility(GONE);

        } else {
            unbindPerson.setVisibility(VISIBLE);
        }


    }

    private void bindPersonBattery() {
        // Account.restore reads the stored login only on the first click; later clicks reuse the
        // cached account.
        if (user == null) {
            user = Account.restore(context);
        }

        RequestParams params = new RequestParams();
        // Receivers are looked up by the account id as the customer key, through a fixed server
        // URL rather than a dedicated method of RequestHttpInterface.
        params.put("customer", user.getId());
        ProgressBarUtils.showLoading();
        httpClient.getDataByParams("http://203.0.113.10:8080/cwld/customerAction/getCustomerReceiverByCondition.action", params, new BaseResponseHandler(CustReceiver.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, List<?> objList) {
                ProgressBarUtils.dismissLoading();
                List<CustReceiver> custReceiverList = null;
                String[] custReceiverStrs = null;
                // A null or empty result leaves both the label array and the list null, and the
                // picker is still opened with them.
                if (objList != null && objList.size() > 0) {
                    //展示列表
                    custReceiverList = new ArrayList<CustReceiver>();
                    custReceiverStrs = new String[objList.size()];
                    for (int i = 0; i < objList.size(); i++) {
                        CustReceiver custReceiver = (CustReceiver) objList.get(i);
                        // Each label is the receiver name followed by the phone in parentheses:
                        // name "A" with mobile "123" gives "A(123)".
                        custReceiverStrs[i] = custReceiver.getCustReceiver() + "(" + custReceiver.getMobile() + ")";
                        custReceiverList.add(custReceiver);
                    }

                }
                showBindDialog(custReceiverStrs, custReceiverList);
            }
        });
    }

    //通过弹窗绑定电池
    private void showBindDialog(String[] custReceiverStrs, final List<CustReceiver> custReceiverList) {
        // The labels and the list share indices, so the clicked position selects the matching
        // CustReceiver.
        UIHelper.showListDialog("选择领用人", custReceiverStrs, new ListItemClickListener() {
                    private Dialog dialog;

                    @Override
                    public void setListDialog(Dialog dialog) {
                        this.dialog = dialog;
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Choosing the receiver whose crid matches the row's current one only
                        // closes the dialog, and no request is sent.
                        if (custReceiverList.get(position).getCrid() != custReceiver.getCrid()) {
                            doBinding(custReceiverList.get(position));
                        }

                    }
                }, null, new DialogClickListener() {

                    private Dialog dialog;

                    @Override
                    public void setDialog(Dialog dialog) {
                        this.dialog = dialog;
                    }

                    @Override
                    public void onClick(View v) {
                        // The extra dialog button opens CustReceActivity; context must be a
                        // BaseActivity for this cast to succeed.
                        dialog.dismiss();
                        BaseActivity.startActivity((BaseActivity) context, CustReceActivity.class);
                    }
                }

        );
    }

    //绑定电池
    private void doBinding(final CustReceiver custr) {
        ProgressBarUtils.showLoading();
        String url;
        // A missing or empty recvId means no binding record exists yet, so the insert action is
        // used. The start date is captured as a string here, before the Date fields are cleared
        // below.
        if (custReceiver.getRecvId() == null || "".equals(custReceiver.getRecvId())) {
            custReceiver.setStartdateString(StringUtils.date2String(custReceiver.getStartdate()));
            url = "http://203.0.113.10:8080/cwld/customerAction/insertCustrData.action";
        } else {
            url = "http://203.0.113.10:8080/cwld/customerAction/updateCustrData.action";
        }
        // Copies the chosen receiver's identity and contact fields onto the row's own record,
        // which is then sent as a whole.
        custReceiver.setCustAccount(custr.getCustAccount());
        custReceiver.setCustReceiver(custr.getCustReceiver());
        custReceiver.setCrid(custr.getCrid());
        custReceiver.setMobile(custr.getMobile());
        custReceiver.setIDNO(custr.getIDNO());
        // Both Date fields are nulled before sending. On the insert path the start date has
        // already been copied to startdateString above, which is why that step must come first.
        custReceiver.setStartdate(null);
        custReceiver.setManagedate(null);

        // user is non-null here, because bindPersonBattery restored it before the picker could
        // open.
        httpClient.editCustR(url, user.getUserName(), custReceiver, new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                //响应成功
                ProgressBarUtils.dismissLoading();
                if (response != null) {
                    try {
                        // The server reports success as flag 1. Any other flag only hides the
                        // progress bar, and a missing flag throws JSONException, which is just
                        // printed.
                        int flag = response.getInt("flag");
                        if (flag == 1) {
                            UIHelper.showMessage("绑定成功");
                            // The labels are updated straight from the chosen receiver instead of
                            // waiting for the list to refresh.
                            itemType.setText("电话：" + StringUtils.friendlyShowValue(custr.getMobile()));
                            itemUser.setText("领用：" + StringUtils.friendlyShowValue(custr.getCustReceiver()));
                            // RefreshListView is posted through EventUtils so the owning list can
                            // reload its data.
                            EventUtils.post(new RefreshListView());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                //响应失败
                ProgressBarUtils.dismissLoading();
                // The loading indicator is dismissed on both the success and the failure path, so
                // it does not stay on screen after the request ends.
                UIHelper.showError("绑定失败");
            }
        });


    }

    private void unbindPersonBattery() {
        // The deletion request is sent only after the user confirms in this dialog.
        UIHelper.openDeleteDoalog(context, "确定要解除绑定吗？", new DialogClickListener() {
            private Dialog dialog;

            @Override
            public void setDialog(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ProgressBarUtils.showLoading();
                // Uses the recvId of the row's record; bind shows this button only when that id is
                // non-empty.
                httpClient.deleteCustR(custReceiver.getRecvId(), new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        ProgressBarUtils.dismissLoading();
                        if (response != null) {
                            try {
                                int flag = response.getInt("flag");
                                if (flag == 1) {
                                    UIHelper.showMessage("解绑成功");
                                    // On flag 1 the labels switch to the placeholder text; other
                                    // flags and JSONException leave them unchanged.
                                    itemType.setText("电话：暂无");
                                    itemUser.setText("领用：暂无");
                                    EventUtils.post(new RefreshListView());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
                        ProgressBarUtils.dismissLoading();
                        UIHelper.showError("解绑失败");
                    }
                });

            }
        });

    }

    /**
     * Sends a SMS message to another device
     */
    private void sendSMSTo(String number, String message) {
        // Nothing happens unless the number passes isGlobalPhoneNumber. The body goes in the
        // sms_body extra of an ACTION_SENDTO smsto: intent, which opens a messaging app rather
        // than sending the message directly.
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
        // ACTION_DIAL only fills in the dialer, so the user still places the call.
        // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
        if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
