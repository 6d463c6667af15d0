/*
 * Sizes a ListView to the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.lorvatro.android.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView工具类
 */
public class ListViewUtils {

	/**
	 * 按全部子项的高度设置ListView的高度（嵌套在ScrollView中时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Each row is built fresh and measured without constraints. The heights are summed,
			// then one divider is added per gap: three 50-pixel rows with 2-pixel dividers give
			// 150 + 2 × 2 = 154.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (count > 0 ? count - 1 : 0);
		listView.setLayoutParams(params);
	}
}
