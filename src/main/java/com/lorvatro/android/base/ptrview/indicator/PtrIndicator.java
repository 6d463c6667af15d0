/*
 * Holds PtrFrameLayout's pull distance in px together with the previous value, so a single step
 * can be tested for leaving or returning to 0 or for crossing the refresh line. Finger moves
 * become offsets by dividing by the resistance, and the refresh line is header height times ratio,
 * recomputed whenever either of them is set.
 */
package com.lorvatro.android.base.ptrview.indicator;

/**
 * Position state of a PtrFrameLayout: how far the header is pulled down (in px), the finger
 * movement after resistance, and where the refresh line lies. Handed to PtrUIHandler.
 */
public class PtrIndicator {

	private int mCurrentPos = 0;
	private int mLastPos = 0;
	private int mHeaderHeight = 0;
	private int mOffsetToRefresh = 0;
	/**
	 * Defaults put the refresh line at 1.2 header heights and divide finger movement by 1.7.
	 */
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private float mResistance = 1.7f;
	private boolean mIsUnderTouch = false;
	private float mLastMoveY;
	private float mOffsetY;

	public void onPressDown(float y) {
		mIsUnderTouch = true;
		mLastMoveY = y;
		mOffsetY = 0;
	}

	/**
	 * The finger movement since the last event, divided by the resistance, becomes the offset.
	 */
	public void onMove(float y) {
		// Each call measures from the previous call, not from the press. Example: 34 px of
		// movement with resistance 1.7 gives 20.
		mOffsetY = (y - mLastMoveY) / mResistance;
		mLastMoveY = y;
	}

	public void onRelease() {
		mIsUnderTouch = false;
	}

	public boolean isUnderTouch() {
		return mIsUnderTouch;
	}

	public float getOffsetY() {
		return mOffsetY;
	}

	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
		// The result is truncated to an int, e.g. header 70 and ratio 1.2 give 84.
		mOffsetToRefresh = (int) (mHeaderHeight * ratio);
	}

	public void setHeaderHeight(int height) {
		mHeaderHeight = height;
		mOffsetToRefresh = (int) (height * mRatioOfHeaderHeightToRefresh);
	}

	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	public int getOffsetToRefresh() {
		return mOffsetToRefresh;
	}

	public void setCurrentPos(int pos) {
		// The previous position changes only here, so the hasJust and cross checks compare the
		// last two positions that were set.
		mLastPos = mCurrentPos;
		mCurrentPos = pos;
	}

	public int getCurrentPosY() {
		return mCurrentPos;
	}

	public int getLastPosY() {
		return mLastPos;
	}

	public boolean isInStartPosition() {
		return mCurrentPos == 0;
	}

	public boolean hasLeftStartPosition() {
		return mCurrentPos > 0;
	}

	public boolean hasJustLeftStartPosition() {
		return mLastPos == 0 && mCurrentPos > 0;
	}

	public boolean hasJustBackToStartPosition() {
		return mLastPos != 0 && mCurrentPos == 0;
	}

	public boolean isOverOffsetToRefresh() {
		return mCurrentPos >= mOffsetToRefresh;
	}

	public boolean crossRefreshLineFromTopToBottom() {
		return mLastPos < mOffsetToRefresh && mCurrentPos >= mOffsetToRefresh;
	}
}
