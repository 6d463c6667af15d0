/*
 * A service that can be started but returns null from onBind, so it cannot be bound and does no
 * work of its own.
 */
package com.lorvatro.android.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * GPS服务（由IntentHelper.getGPSService启动）。应用中没有接收定位广播
 * （Constants.GPS_BROADCAST_ACTION）的地方，所以这里不做定位
 */
public class GPSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
