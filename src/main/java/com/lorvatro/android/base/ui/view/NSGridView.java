/*
 * A GridView that reports the height of all its rows, for use inside a scrolling parent.
 */
package com.lorvatro.android.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容测量高度，用于ScrollView中
 */
public class NSGridView extends GridView {

	public NSGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the grid measure its full content. The shift keeps
		// the size inside MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
