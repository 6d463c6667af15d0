/*
 * Activity base that calls the empty, overridable initView right after the superclass onCreate
 * finishes.
 */
package com.lorvatro.android.base.ui;

import android.os.Bundle;

/**
 * 登录界面基类：布局设置后调用initView
 */
public class BaseLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
	}
}
