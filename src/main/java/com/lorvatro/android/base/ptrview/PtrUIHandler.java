/*
 * Callbacks through which a pull-to-refresh frame tells its header view about reset, prepare,
 * begin and complete stages, and about position changes.
 */
package com.lorvatro.android.base.ptrview;

import com.lorvatro.android.base.ptrview.indicator.PtrIndicator;

public interface PtrUIHandler {

	public void onUIReset(PtrFrameLayout frame);

	public void onUIRefreshPrepare(PtrFrameLayout frame);

	public void onUIRefreshBegin(PtrFrameLayout frame);

	public void onUIRefreshComplete(PtrFrameLayout frame);

	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

}
