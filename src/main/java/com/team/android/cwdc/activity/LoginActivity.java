/*
 * Login screen that restores the last user's account, and their decrypted password if remember-me
 * was set. Typing an account looks up that locally stored user and fills or clears the password.
 * The login button requires a non-empty account and shows progress. It then checks a stored
 * network-available flag and sends the account with an MD5 digest of the password. Accepted,
 * enabled users have their session and local database record saved, with the password encrypted
 * only if remember-me is set, before MainActivity opens.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.request.RequestHttpClient;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.ui.BaseLoginActivity;
import com.lorvatro.android.base.utils.CyptoUtils;
import com.lorvatro.android.base.utils.Md5Utils;
import com.lorvatro.android.base.utils.PreferencesUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.Date;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseLoginActivity {

	// 记住密码时加解密所用的密钥
	private static final String PACKAGE_NAME = "CRYPTO_KEY_PLACEHOLDER";
	
	@Inject
	RequestHttpClient httpClient;
	
	@Inject
	InputMethodManager imm;
	
	@InjectView(R.id.login_account)
	AutoCompleteTextView loginAccount;

	@InjectView(R.id.login_password)
	EditText loginPwd;

	@InjectView(R.id.login_checkbox_rememberMe)
	CheckBox rememberMe;

	@InjectView(R.id.login_btn_login)
	Button loginBtn;

	@InjectView(R.id.params_config)
	TextView paramConfig;

	@Override
	public void initView() {
		// The result of this storage permission request is not handled here; login proceeds either
		// way.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
			ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		loginAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Next action is consumed; any other action returns false, so the default
				// handling applies.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					loginPwd.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		loginAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The listener is registered before the account is restored below. The setText
				// call there therefore also runs this lookup, which fills a remembered password
				// before the explicit fill that follows it.
				onLoginAccountChange();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Account user = Account.getLastLoginUser(this);
		if (user != null) {
			if (!StringUtils.isEmpty(user.getAccount())) {
				loginAccount.setText(user.getAccount());
				// Selecting the restored account lets typing replace it in one go.
				loginAccount.selectAll();
				rememberMe.setChecked(user.isRememberMe());
			}
			if (user.isRememberMe() && !StringUtils.isEmpty(user.getPwd())) {
				loginPwd.setText(CyptoUtils.decode(PACKAGE_NAME, user.getPwd()));
			}
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginBtnClick(v);
			}
		});
		paramConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openParamSetting(LoginActivity.this);
			}
		});
	}

	private void onLoginBtnClick(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		String account = loginAccount.getText().toString();
		String pwd = loginPwd.getText().toString();
		boolean isRememberMe = rememberMe.isChecked();
		// Only the account is required; an empty password is still hashed and sent.
		if (StringUtils.isEmpty(account)) {
			UIHelper.showError(getString(R.string.login_msg_account_null));
		} else {
			ProgressBarUtils.showLoading(getString(R.string.app_logon));
			login(account, pwd, isRememberMe);
		}
	}

	/**
	 * When no remembered user matches, the password field is cleared, so editing the account wipes
	 * a typed password. rememberMe is only ever set to true here, never cleared.
	 */
	private void onLoginAccountChange() {
		Account user = Account.getUserByAccount(this, loginAccount.getText().toString());
		if (user != null && user.isRememberMe()) {
			loginPwd.setText(CyptoUtils.decode(PACKAGE_NAME, user.getPwd()));
			rememberMe.setChecked(true);
		} else {
			loginPwd.setText(null);
		}
	}

	private void login(final String account, final String password, final boolean isRememberMe) {
		// When the stored flag is false, no request is sent and only the error message is shown.
		if (PreferencesUtils.getBoolean(this, Constants.NET_WOKR_AVALIBLE_KEY)) {
			httpClient.userLogin(account, Md5Utils.getMd5String(password), new BaseResponseHandler(Account.class) {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, Object obj) {
					if(obj != null && obj instanceof Account) {
						Account user = (Account)obj;
						// A missing or empty id in the reply is treated as rejected credentials.
						if (user.getId() != null && !"".equals(user.getId())) {
							// A user whose isEnabled is "2" is not logged in and sees the
							// expired-account message.
							if (!"2".equals(user.getIsEnabled())) {
								user.setLatestOnline(new Date());
								user.setRememberMe(isRememberMe);
								// The password is persisted encrypted only when remember-me is on
								// and it is non-empty; otherwise the stored password is blanked.
								if (!StringUtils.isEmpty(password) && isRememberMe)
									user.setPwd(CyptoUtils.encode(PACKAGE_NAME, password));
								else
									user.setPwd("");
								// The old session is cleared before the new one is saved, so no
								// data from the previous user remains in it.
								Account.clearSession(LoginActivity.this);
								Account.saveSession(LoginActivity.this, user);
								Account.saveOrUpdateUserFromDB(LoginActivity.this, user);
								loginSuccess();
							} else {
								loginFailure("账户已过期");
							}
						} else {
							loginFailure("用户名或密码错误");
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
					// Any failure reported by the handler produces the same connection-error
					// message.
					loginFailure("服务器连接错误");
				}
				
			});
		} else {
			loginFailure("当前网络不可用，请稍后再试");
		}
	}

	/**
	 * Dismisses the progress indicator that onLoginBtnClick showed before calling login.
	 */
	private void loginFailure(String msg) {
		ProgressBarUtils.dismissLoading();
		UIHelper.showMessage(msg);
	}

	private void loginSuccess() {
		ProgressBarUtils.dismissLoading();
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		// Finishing removes the login screen, so Back from MainActivity does not return to it.
		this.finish();
	}
}
