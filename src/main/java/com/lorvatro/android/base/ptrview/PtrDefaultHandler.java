/*
 * Abstract PtrHandler whose checkCanDoRefresh lets PtrFrameLayout begin a pull only when the
 * content cannot scroll up any further. Subclasses still have to supply onRefreshBegin.
 */
package com.lorvatro.android.base.ptrview;

import android.view.View;

/**
 * PtrHandler that allows a refresh whenever the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	/**
	 * Whether the view can still scroll up, i.e. its first row is not fully in sight.
	 */
	public static boolean canChildScrollUp(View view) {
		// Direction -1 asks about scrolling toward the top, so this returns false once the first
		// row is fully shown.
		return view.canScrollVertically(-1);
	}

	/**
	 * The content can be pulled down once it cannot scroll up any further.
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !canChildScrollUp(content);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
