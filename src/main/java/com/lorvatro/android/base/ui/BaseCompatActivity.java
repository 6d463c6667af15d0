/*
 * Activity base that runs RoboGuice injection by hand around the AppCompat lifecycle. Non-view
 * members are injected before super.onCreate, view members each time the content changes, and
 * create and destroy events are fired through the injector's EventManager. It also supplies the
 * scoped-object map a RoboContext must provide, a one-time toolbar setup and static helpers that
 * start activities with extras.
 */
package com.lorvatro.android.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Key;
import com.lorvatro.android.base.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import roboguice.RoboGuice;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.util.RoboContext;

/**
 * 所有界面的基类：RoboGuice注入（@ContentView、@Inject、@InjectView）、工具栏和界面跳转
 */
public class BaseCompatActivity extends AppCompatActivity implements RoboContext {

	protected EventManager eventManager;
	/**
	 * Returned from getScopedObjectMap, so RoboGuice keeps this activity's scoped objects in it.
	 */
	protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	// 注入后监听OnCreateEvent，按@ContentView设置布局
	@Inject
	protected ContentViewListener ignored;

	protected Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Members are injected first so that the ContentViewListener field exists when
		// OnCreateEvent fires below.
		RoboGuice.getInjector(this).injectMembersWithoutViews(this);
		eventManager = RoboGuice.getInjector(this).getInstance(EventManager.class);
		super.onCreate(savedInstanceState);
		// Fired after super.onCreate, which is the point where listeners such as
		// ContentViewListener set the layout.
		eventManager.fire(new OnCreateEvent<Activity>(this, savedInstanceState));
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after every content change, so @InjectView fields are looked up again in the new
		// layout.
		RoboGuice.getInjector(this).injectViewMembers(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// The finally block destroys the injector and calls super.onDestroy even if a destroy
			// listener throws.
			eventManager.fire(new OnDestroyEvent<Activity>(this));
		} finally {
			RoboGuice.destroyInjector(this);
			super.onDestroy();
		}
	}

	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}

	/**
	 * 初始化工具栏：标题栏和返回按钮（已初始化时不再重设，否则工具栏保留旧标题）
	 */
	public void initActionBar() {
		if (mToolbar != null) {
			return;
		}
		// The layout must contain a Toolbar with the id toolbar, since the calls below use it
		// directly.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	/**
	 * Each pair becomes a String extra under its name, and with no pairs a plain intent is
	 * started.
	 */
	public static void startActivity(Context context, Class<?> cls, BasicNameValuePair... params) {
		Intent intent = new Intent(context, cls);
		for (BasicNameValuePair param : params) {
			intent.putExtra(param.getName(), param.getValue());
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResult(activity, cls, requestCode, null);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
