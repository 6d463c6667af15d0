/*
 * List row base that inflates its layout into itself and injects members and view fields. build
 * creates new rows and bind fills them with data.
 */
package com.lorvatro.android.base.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import roboguice.RoboGuice;

/**
 * 列表行视图模板：构造时加载布局并注入RoboGuice成员和视图，
 * 适配器用build生成新行，用bind填充数据
 */
public abstract class ListContentView extends LinearLayout {

	public ListContentView(Context context, int layoutResId) {
		super(context);
		// The layout is attached before injection, so view fields resolve against it.
		inflate(context, layoutResId, this);
		RoboGuice.getInjector(getContext()).injectMembers(this);
		RoboGuice.getInjector(getContext()).injectViewMembers(this);
	}

	/**
	 * 生成一个新的行视图
	 */
	public abstract ListContentView build(Context context);

	/**
	 * 用数据填充行视图
	 */
	public abstract void bind(Object object);
}
