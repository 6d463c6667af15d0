/*
 * Keeps a stored preference up to date with whether the device has a connected network. It writes
 * the flag once on creation and again on every connectivity broadcast, and stops listening when
 * destroyed. Binding returns null, so it runs only as a started service.
 */
package com.lorvatro.android.base.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.utils.PreferencesUtils;

/**
 * 网络状态服务：把网络是否可用保存到 Constants.NET_WOKR_AVALIBLE_KEY
 */
public class NetworkService extends Service {

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNetworkState();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The flag is written before registering, so it has a value even if no broadcast ever
		// arrives.
		updateNetworkState();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void updateNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Having no active network counts as unavailable, and so does a network that exists but is
		// not connected.
		PreferencesUtils.putBoolean(this, Constants.NET_WOKR_AVALIBLE_KEY,
				networkInfo != null && networkInfo.isConnected());
	}
}
