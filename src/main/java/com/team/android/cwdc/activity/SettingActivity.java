/*
 * Settings screen that shows the current user's name, the configured base URL (or "默认" when none
 * is set) and the installed version name, and routes clicks on its four rows to parameter
 * settings, an update check, logout or a change-password dialog. The password flow runs in a fixed
 * order: openPasswordDialog validates the input and closes itself, then updatePassword hashes the
 * old and new passwords with MD5 and sends them with the account's logid. When the server returns
 * flag 1, openConfirmDialog shows a message whose only button logs the user out to LoginActivity.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.Parameters;
import com.lorvatro.android.base.service.UpdateService;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.utils.Md5Utils;
import com.lorvatro.android.base.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * @Description <b>功能描述</b>：系统设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.setting_paraconfig)
    RelativeLayout settingParaConfig;//系统设置

    @InjectView(R.id.setting_paraconfig_value)
    TextView paraconfigValue;//参数设置值

    @InjectView(R.id.setting_app_update)
    RelativeLayout settingAppUpdate;//系统更新

    @InjectView(R.id.setting_password)
    RelativeLayout settingPassword;//修改密码

    @InjectView(R.id.setting_app_logout)
    RelativeLayout settingAppLogout;//系统退出

    @InjectView(R.id.current_version)
    TextView currentVersion;//系统版本

    @InjectView(R.id.person)
    TextView personName;//当前用户

    @Inject
    UpdateService updateService;//系统更新服务

    @Inject
    RequestHttpInterface httpClient;//HTTP服务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setTitle("设置");
        settingParaConfig.setOnClickListener(this);
        settingAppUpdate.setOnClickListener(this);
        settingAppLogout.setOnClickListener(this);
        settingPassword.setOnClickListener(this);

        // The user is read once at creation, so the name label does not change while the screen
        // stays open.
        Account user = Account.restore(this);
        personName.setText(user.getUserName());

        // Both labels are filled only here; setParaconfigValue is public, so other code can call
        // it again to refresh the base URL label.
        this.setParaconfigValue();
        this.setCurrentVersion();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id over the four rows registered in onCreate; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.setting_password:
                openPasswordDialog();
                break;
            case R.id.setting_paraconfig:
                UIHelper.openParamSetting(this);
                break;
            case R.id.setting_app_update:
                updateService.compareAppVersion(true);
                break;
            case R.id.setting_app_logout:
                UIHelper.logout(this,LoginActivity.class);
                break;
        }
    }

    /**
     * 功能描述：设置参数
     */
    public void setParaconfigValue() {
        // A missing parameter record and an empty value both show "默认": a null record gives "",
        // which isEmpty turns into "默认". A non-empty value is shown unchanged.
        Parameters baseParaConfig = Parameters.getParaConfig(this, "base_url");
        String baseUrl = baseParaConfig == null ? "" : baseParaConfig.getValue();
        if (StringUtils.isEmpty(baseUrl)) baseUrl = "默认";
        paraconfigValue.setText(baseUrl);
    }

    /**
     * 功能描述：打开修改密码dialog
     */
    private void openPasswordDialog() {
        // A new dialog is built on every click, so all three fields start empty each time it
        // opens.
        Dialog dialog = new Dialog(this, R.style.dialogStyle);
        dialog.setContentView(R.layout.layout_password_confirm);

        final EditText oldPassword = (EditText) dialog.findViewById(R.id.setting_old_password);
        final EditText newPassword = (EditText) dialog.findViewById(R.id.setting_new_password);
        final EditText confirmPassword = (EditText) dialog.findViewById(R.id.setting_confirm_password);

        Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty new password, then empty confirmation, then a
                // mismatch. Only when all three pass is the request sent.
                if (StringUtils.isEmpty(newPassword.getText().toString())) {
                    UIHelper.showMessage("请输入新密码");
                } else if (StringUtils.isEmpty(confirmPassword.getText().toString())) {
                    UIHelper.showMessage("请输入确认密码");
                } else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                    UIHelper.showMessage("两次新密码不一致，请重新输入");
                    // On a mismatch only the confirmation field is cleared and the dialog stays
                    // open, so the user retypes just that field.
                    confirmPassword.setText(null);
                } else {
                    /**
                     * 修改密码操作
                     */
                    dialog.dismiss();
                    // The dialog closes before the request starts. The confirmation text is sent
                    // as the new password, and at this point it equals the new password.
                    updatePassword(oldPassword.getText().toString(), confirmPassword.getText().toString());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so the back key does not close the dialog; only submit or cancel do. The
        // soft input flags open the keyboard and resize the window so the buttons stay reachable.
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * 功能描述：修改密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    private void updatePassword(String oldPwd, String newPwd) {
        // The loading indicator is dismissed only at the start of onSuccess below.
        ProgressBarUtils.showLoading();

        Account user = Account.restore(this);
        // The restored account supplies the id, and the record looked up by that id supplies the
        // logid that the request needs.
        user = Account.getUserById(this, user.getId());

        // Neither password is sent as typed: both are hashed with Md5Utils.getMd5String first.
        httpClient.updateUserPassword(user.getLogid(), Md5Utils.getMd5String(oldPwd), Md5Utils.getMd5String(newPwd), new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ProgressBarUtils.dismissLoading();
                try {
                    // Only flag 1 counts as success. A null response or any other flag shows the
                    // wrong-old-password message, and a response with no flag throws a
                    // JSONException that is only printed, so no message appears.
                    if (response != null && response.getInt("flag") == 1) {
                        openConfirmDialog(SettingActivity.this, "密码修改成功，请重新登录");
                    } else {
                        UIHelper.showMessage("原密码错误，密码修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能描述：自定义confirm dialog
     *
     * @param cont context
     * @param tip  message
     */
    public static void openConfirmDialog(final Context cont, String tip) {
        // Static, so any Context can show it. Cancel is hidden and the dialog is not cancelable,
        // so "sure" is the only way out, and it always ends in logout to LoginActivity.
        final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
        dialog.setContentView(R.layout.frame_dialog_delete_cache);
        TextView msg = (TextView) dialog.findViewById(R.id.confirm_message);
        msg.setText(tip);
        final Button sure = (Button) dialog.findViewById(R.id.sure);
        final Button cancle = (Button) dialog.findViewById(R.id.cancle);
        cancle.setVisibility(View.GONE);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 退出应用
                AppManager.getAppManager().appLogout(cont, LoginActivity.class);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 功能描述：设置系统版本
     */
    private void setCurrentVersion() {
        // The version name is read from the PackageManager with flags 0. If NameNotFoundException
        // is thrown, the label keeps its layout text.
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            currentVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
