/*
 * Bound, sticky service that can run an app version check on a background pool every thirty
 * minutes. Clients bind, get the instance through LocalBinder and call startChecking. Each run
 * asks the injected UpdateService to compare versions, passing false. onDestroy shuts the pool
 * down, so scheduled checks end with the service.
 */
package com.lorvatro.android.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.inject.Inject;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import roboguice.service.RoboService;

/**
 * 
 * @function 版本更新检测的服务
 */
public class CheckAppService extends RoboService {
	public static final int CHECK_MILLISECS = 30 * 60 * 1000;	//检查更新的间隔时间为30分钟
    private boolean service_running = false;
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(5);
    
	@Inject
	private UpdateService updateService;
	
    public void startChecking() {
        Runnable check = new Runnable() {
            @Override
            public void run() {
            	checkNewVersion();
            }
        };
        // The first check runs 1800 seconds (thirty minutes) after this call. Each later one
        // starts thirty minutes after the previous run ends, because the delay is fixed rather
        // than the rate.
        executor.scheduleWithFixedDelay(check, 1800, 1800, TimeUnit.SECONDS);
    }
    
    public void checkNewVersion(){
    	updateService.compareAppVersion(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if(! service_running) {
    		service_running = true;
    	}
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        service_running = false;
        executor.shutdownNow();
    }
    
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
    	public CheckAppService getService() {
            return CheckAppService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
