/*
 * Home screen shown after login. It restores the session user and reads the roles from that user's
 * stored record. Non-customer roles get a scan button in the toolbar, and the grid is filled with
 * role-specific menu entries whose icons are looked up by name in R.mipmap. CheckAppService is
 * started and bound once overlay permission is available (API 23+). On connect the service begins
 * checking and checks for a new version. The binding is released in onDestroy.
 */
package com.team.android.cwdc.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.MainMenuGirdAdapter;
import com.team.android.cwdc.model.MainMenu;
import com.team.android.scan.utils.Constant;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.service.CheckAppService;
import com.lorvatro.android.base.ui.BaseMainActivity;
import com.lorvatro.android.base.ui.view.NSGridView;
import com.lorvatro.android.base.utils.StringUtils;

import java.lang.reflect.Field;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseMainActivity {

	@Inject
	MainMenuGirdAdapter mainGridAdapter;

	@InjectView(R.id.main_gridview)
	NSGridView mainGridView;

	@InjectView(R.id.message)
	LinearLayout messageLayout;

	/**
	 * The request code is matched in onActivityResult to recognise the return from the overlay
	 * settings screen.
	 */
	private static int OVERLAY_PERMISSION_REQ_CODE = 1;

	/**
	 * These are roles from the local database record. They are null when no record is stored, and
	 * null counts as non-customer below.
	 */
	private String roles;
	private Account user;

	private CheckAppService checkService;
	/**
	 * Records whether bindService succeeded, so onDestroy unbinds only an actual binding.
	 */
	private boolean checkServiceBound;
	private ServiceConnection checkServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			CheckAppService.LocalBinder binder = (CheckAppService.LocalBinder)service;
			checkService = binder.getService();
			// These calls run on every connection, including a reconnect after the service
			// restarts.
			checkService.startChecking();
			checkService.checkNewVersion();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitle("示例能源");
		user = Account.restore(this);
		Account stored = Account.getUserById(this, user.getId());
		// With null roles the check below still passes, so the scan button and the salesman menu
		// are shown.
		roles = stored != null ? stored.getRoles() : null;
		// 只有非客户可以扫码
		if(!"2".equals(roles)) {
			mToolbar.setNavigationIcon(R.mipmap.ic_scan);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ScanForSearchActivity.class);
					intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
					// Without camera permission the tap only requests it; the scanner opens on a
					// later tap once permission is granted.
					if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
						ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(), new String[]{Manifest.permission.CAMERA}, 1);
					else
						startActivity(intent);
	            }
	        });
		}
		
		initMenuView();
		// On API 23+ without overlay permission, the settings screen opens first and the service
		// is started only from onActivityResult.
		if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {//检查是否已经授予权限  
            	initAppService();
            } else {  
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");  
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);  
            }  
        } else {
        	initAppService();
        }
	}

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {  
            if (Build.VERSION.SDK_INT >= 23) {  
                // Permission is judged by canDrawOverlays rather than resultCode, since the
                // settings screen does not report the grant through its result.
                if (!Settings.canDrawOverlays(this)) {  
                    // SYSTEM_ALERT_WINDOW permission not granted...  
                	UIHelper.showError("权限授予失败，无法开启悬浮窗");
                } else {  
                	UIHelper.showError("权限授予成功！");
                	initAppService();
                }  
            }  
        }  
    }
	
	/**
	 * The service is both started and bound. Unbinding in onDestroy ends the binding but does not
	 * stop a started service.
	 */
	private void initAppService() {
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, CheckAppService.class);
		startService(serviceIntent);
		checkServiceBound = bindService(serviceIntent, checkServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	private void initMenuView() {
		// A user with an empty id gets the message layout instead of a menu grid.
		if (!StringUtils.isEmpty(user.getId())) {
			MainMenu[] menus = null;
			if("2".equals(roles)) {// 客户（营销）
				menus = MainMenu.initCustomerMenu();
			} else {// 业务员
				menus = MainMenu.initSalesmanMenu();
			}
			if (null != menus) {
				for (MainMenu menu : menus) {
					addMenu(menu);
				}
				// The adapter is attached once all entries have been added.
				mainGridView.setAdapter(mainGridAdapter);
			}
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up an icon by reflection: a menu code such as "ic_scan" resolves to the static field
	 * R.mipmap.ic_scan. If a code has no matching field, the exception is caught and that entry is
	 * left out of the grid entirely.
	 */
	private void addMenu(MainMenu mainMenu) {
		// 按菜单编码获取对应的图标资源
		int iconId = 0;
		Class<R.mipmap> clazz = R.mipmap.class;
		try {
			Field field = clazz.getField(mainMenu.getMenuCode());
			// The field is static, so the object passed to getInt is ignored.
			iconId = field.getInt(field.getName());
			mainMenu.setMenuIcon(iconId);
			mainGridAdapter.addObject(mainMenu);
			mainGridAdapter.notifyDataSetChanged();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_setting:
			// 转至设置页
			Intent setIntent = new Intent(this, SettingActivity.class);
			this.startActivity(setIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag prevents a second unbind of the same connection.
		if (checkServiceBound) {
			unbindService(checkServiceConn);
			checkServiceBound = false;
		}
	}
}
