/*
 * Lets the user type a battery barcode and look up its batch-number flow records. Submitting
 * non-empty text shows a loading indicator and queries httpClient. A non-empty result opens
 * SearchBatchNoActivity with the records as a parcelable list. An empty result or a failed request
 * shows a dialog that offers to switch to camera scanning or to keep typing. The toolbar menu
 * offers the same switch to ScanForSearchActivity in barcode mode. The soft keyboard is requested
 * both when the window is created and, after a short delay, on every resume.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.BatchNoFlow;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.scan.utils.Constant;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.ui.BaseActivity;
import com.lorvatro.android.base.ui.BaseCompatActivity;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 手动输入条码查询电池
 */
@ContentView(R.layout.activity_input_barcode_search)
public class InputBarCodeSearchActivity extends BaseActivity {

	/**
	 * Used only by searchBatchNoFlow.
	 */
	@Inject
	RequestHttpInterface httpClient;

	@InjectView(R.id.nav_tabs)
	RadioGroup navTabs;

	@InjectView(R.id.barcode)
	EditText barcode;

	@InjectView(R.id.cancel)
	Button cancel;

	@InjectView(R.id.submit)
	Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("条码查询");
		// 设置键盘弹出并调整布局
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
	}

	private void initView() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is read twice, but both reads happen in the same click on the UI
				// thread, so they see the same value.
				if (!StringUtils.isEmpty(barcode.getText().toString()))
					searchBatchNoFlow(barcode.getText().toString());
				else
					UIHelper.showMessage("输入有效的条码信息");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 实例化标题标签
		addTabs();
		navTabs.setBackgroundColor(getResources().getColor(R.color.tabs_repeat_bg));
		// The tabs are built and the first one is checked, but the group stays hidden, so nothing
		// on this screen reacts to it.
		navTabs.setVisibility(View.GONE);
	}

	/**
	 * Clears the group first, so calling this again does not duplicate tabs. It then adds one
	 * RadioButton per entry of search_tabs, each getting an equal share of the screen width; for
	 * example, a 1080 px wide screen with 3 tabs gives 360 px per tab.
	 */
	private void addTabs() {
		navTabs.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		String[] tabs = getResources().getStringArray(R.array.search_tabs);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int indicatorWidth = dm.widthPixels / tabs.length;

		if (tabs != null && tabs.length > 0) {
			for (int i = 0; i < tabs.length; i++) {
				RadioButton mRadioButton = (RadioButton) mInflater.inflate(R.layout.frame_view_navtabs_top, null);
				mRadioButton.setText(tabs[i]);
				// Ids 0..n-1 match the array index, so a checked id is also the tab's position.
				mRadioButton.setId(i);
				mRadioButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));

				navTabs.addView(mRadioButton);
			}
			((RadioButton) navTabs.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Both callbacks dismiss the loading indicator shown here. barCode is final so the callbacks
	 * can put it in the not-found message.
	 */
	private void searchBatchNoFlow(final String barCode) {
		ProgressBarUtils.showLoading();
		httpClient.getBatchNoFlowByBarCode(barCode, new BaseResponseHandler(BatchNoFlow.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> list) {
				ProgressBarUtils.dismissLoading();
				if (list != null && list.size() > 0) {
					List<BatchNoFlow> batchNoFlowList = new ArrayList<BatchNoFlow>();
					// The handler returns List<?>, so each element is cast. This relies on the
					// handler having been built for BatchNoFlow.class.
					for (Object object : list) {
						batchNoFlowList.add((BatchNoFlow) object);
					}
					Bundle bundle = new Bundle();
					// The cast to ArrayList holds because batchNoFlowList was created as one.
					bundle.putParcelableArrayList("batchNoFlowList", (ArrayList<? extends Parcelable>) batchNoFlowList);
					BaseCompatActivity.startActivity(InputBarCodeSearchActivity.this, SearchBatchNoActivity.class, bundle);
				} else
					openMessageDialog("未找到条码为" + barCode + "的电池信息");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
				ProgressBarUtils.dismissLoading();
				// A failed request shows the same text as an empty result, so the user cannot tell
				// a network error from an unknown barcode.
				openMessageDialog("未找到条码为" + barCode + "的电池信息");
			}
		});
	}

	/**
	 * Reuses the submit/cancel buttons of layout_message_confirm with new labels. One button
	 * switches to barcode scanning and closes this screen; the other clears the input so the user
	 * can type again.
	 */
	private void openMessageDialog(String message) {
		// A reply that comes after the user closed this screen shows nothing.
		if (isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.dialogStyle);
		dialog.setContentView(R.layout.layout_message_confirm);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(message);
		Button submit = (Button) dialog.findViewById(R.id.submit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		submit.setText("切换扫码");
		cancel.setText("继续输入");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent scanIntent = new Intent(InputBarCodeSearchActivity.this, ScanForSearchActivity.class);
				scanIntent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
				startActivity(scanIntent);
				// Finishing means Back from the scanner does not return to this input screen.
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				barcode.setText(null);
			}
		});
		// The dialog cannot be dismissed by Back or an outside touch, so the user must pick one of
		// the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 稍作延迟后弹出输入框的软键盘
		barcode.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Because this runs on every resume, returning from another screen also brings the
				// keyboard back.
				InputMethodManager inputMethodManager = (InputMethodManager) InputBarCodeSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(barcode, 0);
			}
		}, 20);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_change, menu);
		// This screen is already the input mode, so only the switch-to-scan entry is offered.
		menu.findItem(R.id.menu_change_input).setVisible(false);
		menu.findItem(R.id.menu_change_scan).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_change_scan:
			// Builds the same intent as the dialog's switch button, so both paths open the scanner
			// in barcode mode.
			Intent scanIntent = new Intent(InputBarCodeSearchActivity.this, ScanForSearchActivity.class);
			scanIntent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
			startActivity(scanIntent);
			finish();
			break;
		default:
			break;
		}
		// Returns the superclass result even after handling the scan item.
		return super.onOptionsItemSelected(item);
	}

}
