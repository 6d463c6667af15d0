/*
 * Item click listener that is also handed the dialog showing its list.
 */
package com.lorvatro.android.base.common;

import android.app.Dialog;
import android.widget.AdapterView;

/**
 * 列表Item 点击事件监听
 *
 */
public interface ListItemClickListener extends AdapterView.OnItemClickListener {

	public void setListDialog(Dialog dialog);
	
}
