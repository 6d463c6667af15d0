/*
 * Builds explicit intents for the network and GPS services and the base login and main activities.
 * Each method only creates the Intent; the caller starts the service or activity.
 */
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

	public static Intent getNetworkService(Context context) {
		return new Intent(context, NetworkService.class);
	}

	public static Intent getMainActivity(Context context) {
		return new Intent(context, BaseMainActivity.class);
	}

	public static Intent getLoginActivity(Context context) {
		return new Intent(context, BaseLoginActivity.class);
	}

	public static Intent getGPSService(Context context) {
		return new Intent(context, GPSService.class);
	}

	
}
