package com.lorvatro.android.base.common;

import android.content.Context;
import android.content.Intent;

import com.lorvatro.android.base.service.GPSService;
import com.lorvatro.android.base.service.NetworkService;
import com.lorvatro.android.base.ui.BaseLoginActivity;
import com.lorvatro.android.base.ui.BaseMainActivity;

/**
 * Intent帮助类
 *
 */
public class IntentHelper {

	/**
	 * Each method builds an explicit intent for one component. The caller starts it.
	 */
	public static Intent getNetworkService(Context context) {
		Intent intent = new Intent(context, NetworkService.class);
		return intent;
	}

	public static Intent getMainActivity(Context context) {
		Intent intent = new Intent(context, BaseMainActivity.class);
		return intent;
	}

	public static Intent getLoginActivity(Context context) {
		Intent intent = new Intent(context, BaseLoginActivity.class);
		return intent;
	}

	public static Intent getGPSService(Context context) {
		Intent intent = new Intent(context, GPSService.class);
		return intent;
	}

	
}
