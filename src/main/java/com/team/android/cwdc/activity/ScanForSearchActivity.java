/*
 * Battery lookup by barcode: each scanned code queries batch-number flow records, and if any come
 * back, all of them open in SearchBatchNoActivity. An empty result or failed request shows a
 * dialog to scan again or finish. A tab row is built from a string array but stays hidden. The
 * menu offers only a switch to the manual-input search screen, which replaces this one.
 */
package com.team.android.cwdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.model.BatchNoFlow;
import com.team.android.cwdc.request.RequestHttpInterface;
import com.team.android.cwdc.scancode.CommonScanActivity;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.ui.BaseCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 电池查询
 * 
 */

public class ScanForSearchActivity extends CommonScanActivity {

	@Inject
	RequestHttpInterface httpClient;
	/**
	 * Obtained from the base scan activity and rebuilt by addTabs; it is hidden in onCreate, so
	 * the tabs take no part in searching.
	 */
	private RadioGroup navTabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("条码查询");
		navTabs = getNavTabs();
		navTabs.setVisibility(View.GONE);
		addTabs();
	}

	private void addTabs() {
		navTabs.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One radio button per entry of the search_tabs array, each an equal share of the screen
		// width.
		String[] tabs = getResources().getStringArray(R.array.search_tabs);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a screen 1080 pixels wide with 3 tabs gives each tab 360 pixels.
		int defaultWidth = dm.widthPixels / tabs.length;
		if (tabs != null && tabs.length > 0) {
			for (int i = 0; i < tabs.length; i++) {
				RadioButton mRadioButton = (RadioButton) mInflater.inflate(R.layout.view_navtabs, null);
				mRadioButton.setText(tabs[i]);
				// Ids are set to the tab index 0..n-1, so a checked id maps straight to its
				// position, and the first tab starts checked.
				mRadioButton.setId(i);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(defaultWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				mRadioButton.setLayoutParams(params);
				navTabs.addView(mRadioButton);
			}
			((RadioButton) navTabs.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void searchProduct(String barCode) {
		// Every scanned code goes to the single battery lookup; there is no mode switch as there
		// is on the order scan screen.
		searchBatchNoFlow(barCode);
	}

	/**
	 * 根据条码搜索电池信息
	 * 
	 * @param barCode
	 */
	private void searchBatchNoFlow(final String barCode) {
		httpClient.getBatchNoFlowByBarCode(barCode, new BaseResponseHandler(BatchNoFlow.class) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<?> data) {
				if (data != null && data.size() > 0) {
					// Unlike the order screen, every returned record is kept, copied into a typed
					// list for the bundle.
					List<BatchNoFlow> batchNoFlowList = new ArrayList<BatchNoFlow>();
					for (Object batchNoFlow : data) {
						batchNoFlowList.add((BatchNoFlow) batchNoFlow);
					}
					ScanForSearchActivity.this.dismissProgress();
					Bundle bundle = new Bundle();
					// The raw ArrayList cast lets the typed list pass as parcelables; the key
					// "batchNoFlowList" must match the one SearchBatchNoActivity reads.
					bundle.putParcelableArrayList("batchNoFlowList", (ArrayList) batchNoFlowList);
					BaseCompatActivity.startActivity(ScanForSearchActivity.this, SearchBatchNoActivity.class, bundle);
				} else {
					ScanForSearchActivity.this.dismissProgress();
					// A null or empty list and a request failure show the same message.
					openMessageDialog("未找到条码为" + barCode + "的电池信息");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error) {
				ScanForSearchActivity.this.dismissProgress();
				openMessageDialog("未找到条码为" + barCode + "的电池信息");
			}
		});
	}

	/**
	 * 是否继续扫码
	 * 
	 * @param message
	 */
	private void openMessageDialog(String message) {
		// A reply that comes after the user closed this screen shows nothing.
		if (isFinishing()) {
			return;
		}
		// Same rescan-or-finish dialog as on the order scan screen, with "结束扫码" closing the
		// activity; it cannot be cancelled with back.
		final Dialog dialog = new Dialog(this, R.style.dialogStyle);
		dialog.setContentView(R.layout.layout_message_confirm);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(message);
		Button submit = (Button) dialog.findViewById(R.id.submit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		submit.setText("继续扫码");
		cancel.setText("结束扫码");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startScan();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_change, menu);
		menu.findItem(R.id.menu_change_input).setVisible(true);
		menu.findItem(R.id.menu_change_scan).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_change_input:
			// No extras are passed; the manual-input search screen needs no order context, and
			// this screen finishes so the two do not stack.
			Intent intent = new Intent(this, InputBarCodeSearchActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
