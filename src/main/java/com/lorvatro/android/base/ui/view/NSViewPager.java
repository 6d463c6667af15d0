/*
 * A ViewPager that ignores touch while scrollable is false. It neither intercepts nor handles
 * events, so its children still get touches.
 */
package com.lorvatro.android.base.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class NSViewPager extends ViewPager {

	private boolean scrollable = true;

	public NSViewPager(Context context) {
		super(context);
	}

	public NSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the short-circuit, the superclass never sees the event while swiping is off,
		// so no drag state starts.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
