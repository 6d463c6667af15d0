/*
 * Turns vertical drags into a shared offset for header and content. dispatchTouchEvent feeds
 * finger positions to the PtrIndicator, and once a drag passes the touch slop and is allowed,
 * movePos and updatePos shift both children by the difference. updatePos is the one place that
 * moves mStatus from INIT to PREPARE, starts the refresh in pullToRefresh mode, resets at the top
 * and notifies every PtrUIHandler. On release, onRelease picks a target and ScrollChecker animates
 * there through the same updatePos. The owner must call refreshComplete after onRefreshBegin so
 * the status reaches COMPLETE and the header can close.
 */
package com.lorvatro.android.base.ptrview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lorvatro.android.base.ptrview.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container. It holds one content view (e.g. a ListView) and an optional header
 * above it: with two children the first is the header, with one child it is the content. When
 * the PtrHandler allows it, dragging down moves header and content; once past the refresh line
 * (header height x ratio) the refresh begins on release (or while pulling, with pullToRefresh),
 * and refreshComplete() closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {

	// status passed to PtrUIHandler.onUIPositionChange
	public final static byte PTR_STATUS_INIT = 1;
	public final static byte PTR_STATUS_PREPARE = 2;
	public final static byte PTR_STATUS_LOADING = 3;
	public final static byte PTR_STATUS_COMPLETE = 4;

	/**
	 * Status cycles INIT, PREPARE, LOADING, COMPLETE and back to INIT, and only updatePos,
	 * tryToPerformRefresh, refreshComplete and tryToNotifyReset change it.
	 */
	private byte mStatus = PTR_STATUS_INIT;
	private View mHeaderView;
	private View mContent;
	/**
	 * Measured header height including its vertical margins. It stays zero until a header is
	 * measured, which also puts the refresh line at zero.
	 */
	private int mHeaderHeight;
	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();
	/**
	 * The single record of the current pull distance, which layout, touch handling and
	 * ScrollChecker all read and write.
	 */
	private final PtrIndicator mPtrIndicator = new PtrIndicator();
	private final ScrollChecker mScrollChecker;
	/**
	 * Minimum finger travel in px before the frame may take a move away from the content.
	 */
	private final int mTouchSlop;

	/**
	 * Milliseconds ScrollChecker uses after release, both for going back to header height and for
	 * going back to the top.
	 */
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private boolean mPullToRefresh = false;
	private boolean mKeepHeaderWhenRefresh = true;

	/**
	 * Raw Y of ACTION_DOWN, compared with each move for the touch slop test.
	 */
	private float mDownY;
	// true while this frame, not the content, follows the finger
	private boolean mDragging;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScrollChecker = new ScrollChecker();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		// Children are taken in inflation order. With two or more, only the first two become
		// header and content, and any further children are neither measured nor laid out by this
		// frame.
		if (count >= 2) {
			mHeaderView = getChildAt(0);
			mContent = getChildAt(1);
		} else if (count == 1) {
			mContent = getChildAt(0);
		}
	}

	/**
	 * Puts the header above the content, replacing any earlier header.
	 */
	protected void setHeaderView(View header) {
		// Only a different earlier header is removed, so passing the current header again keeps it
		// where it is.
		if (mHeaderView != null && mHeaderView != header) {
			removeView(mHeaderView);
		}
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mHeaderView = header;
		// A header that already has a parent is not added here, so it must already be a child of
		// this frame to be laid out.
		if (header.getParent() == null) {
			addView(header);
		}
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
		if (!mPtrUIHandlers.contains(ptrUIHandler)) {
			mPtrUIHandlers.add(ptrUIHandler);
		}
	}

	public void setResistance(float resistance) {
		mPtrIndicator.setResistance(resistance);
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mPtrIndicator.setRatioOfHeaderHeightToRefresh(ratio);
	}

	/**
	 * Time to go back to the refresh position or to the top after the finger is lifted.
	 */
	public void setDurationToClose(int duration) {
		mDurationToClose = duration;
	}

	/**
	 * Time to close the header once the refresh is complete.
	 */
	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	/**
	 * true: refresh as soon as the refresh line is crossed; false: only on release.
	 */
	public void setPullToRefresh(boolean pullToRefresh) {
		mPullToRefresh = pullToRefresh;
	}

	public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
		mKeepHeaderWhenRefresh = keepOrNot;
	}

	/**
	 * Ends a refresh started by the pull; outside a refresh it does nothing.
	 */
	public void refreshComplete() {
		// Calls during INIT or PREPARE, and repeated calls after completion, return here with no
		// effect.
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshComplete(this);
		}
		// If the header is already at the top, the reset happens at once. If it is still pulled
		// and not touched, it animates to 0, and reaching 0 resets through updatePos. While the
		// finger is down, onRelease later closes it with mDurationToCloseHeader.
		if (mPtrIndicator.isInStartPosition()) {
			tryToNotifyReset();
		} else if (!mPtrIndicator.isUnderTouch()) {
			mScrollChecker.scrollTo(0, mDurationToCloseHeader);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			// Example: a header measured at 60 px with 5 px margins top and bottom gives 70, and
			// with the default ratio 1.2 the refresh line sits at 84.
			mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			mPtrIndicator.setHeaderHeight(mHeaderHeight);
		}
		if (mContent != null) {
			measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = mPtrIndicator.getCurrentPosY();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			int left = paddingLeft + lp.leftMargin;
			// At offset 0 the header's bottom meets the content's top. Example: height 70, offset
			// 30, no padding or top margin gives top = -40.
			int top = paddingTop + lp.topMargin + offset - mHeaderHeight;
			mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int left = paddingLeft + lp.leftMargin;
			// The content is placed at the current pull rather than at zero, so a relayout during
			// a pull keeps its position.
			int top = paddingTop + lp.topMargin + offset;
			mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// While the frame is disabled or has no content, events pass to the children untouched.
		if (!isEnabled() || mContent == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running close animation, so the finger takes over the
				// header wherever it stands.
				mScrollChecker.abort();
				mPtrIndicator.onPressDown(e.getY());
				mDownY = e.getY();
				mDragging = false;
				// The down still reaches the children so the content can start its own scroll or
				// click, and returning true keeps this frame receiving the rest of the gesture.
				super.dispatchTouchEvent(e);
				return true;
			case MotionEvent.ACTION_MOVE:
				// This must run before getOffsetY, because the offset is the change since the
				// previous event after resistance, not the total since the down.
				mPtrIndicator.onMove(e.getY());
				float offset = mPtrIndicator.getOffsetY();
				if (!mDragging) {
					// The slop test uses the raw distance from the down point, while the offset
					// used below is per event and reduced by resistance.
					if (Math.abs(e.getY() - mDownY) < mTouchSlop) {
						return super.dispatchTouchEvent(e);
					}
					boolean moveDown = offset > 0;
					boolean canPullDown = moveDown && mPtrHandler != null
							&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
					// A drag upward is taken over only while the header is out, so the user can
					// push it back even when the handler would refuse a pull.
					boolean canPushUp = !moveDown && mPtrIndicator.hasLeftStartPosition();
					if (!canPullDown && !canPushUp) {
						return super.dispatchTouchEvent(e);
					}
					// from here on the content gets no more events of this gesture
					mDragging = true;
					// The cancel tells the content to drop its own gesture, such as a pending
					// click or scroll.
					sendCancelEvent(e);
				}
				// Example: a 17 px finger move with resistance 1.7 gives an offset of 10, so the
				// position grows by 10.
				movePos(offset);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Touch is marked as ended before onRelease, so the position callbacks fired by
				// the closing animation report isUnderTouch as false.
				mPtrIndicator.onRelease();
				if (mPtrIndicator.hasLeftStartPosition()) {
					onRelease();
				}
				// A gesture this frame took over ends here. Any other up or cancel is passed on so
				// the content gets it.
				if (mDragging) {
					mDragging = false;
					return true;
				}
				return super.dispatchTouchEvent(e);
			default:
				return super.dispatchTouchEvent(e);
		}
	}

	private void sendCancelEvent(MotionEvent e) {
		// obtain makes a copy, so the caller's event keeps its action, and the copy is recycled
		// after dispatch.
		MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private void movePos(float deltaY) {
		// The cast truncates toward zero, so moves under 1 px after resistance are dropped. A
		// negative target is clamped, e.g. position 5 with offset -8 gives -3 and then 0.
		int to = mPtrIndicator.getCurrentPosY() + (int) deltaY;
		if (to < 0) {
			to = 0;
		}
		updatePos(to);
	}

	private void updatePos(int to) {
		int change = to - mPtrIndicator.getCurrentPosY();
		if (change == 0) {
			return;
		}
		// setCurrentPos also keeps the previous position, which the just-left, just-back and
		// line-crossing checks below compare against.
		mPtrIndicator.setCurrentPos(to);
		// Only the first move away from 0 while in INIT enters PREPARE. Pulling again during
		// LOADING or COMPLETE changes no status.
		if (mPtrIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIRefreshPrepare(this);
			}
		}
		if (mPtrIndicator.hasJustBackToStartPosition()) {
			tryToNotifyReset();
		}
		if (mPullToRefresh && mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isUnderTouch()
				&& mPtrIndicator.crossRefreshLineFromTopToBottom()) {
			tryToPerformRefresh();
		}
		if (mHeaderView != null) {
			// The children are shifted by the change instead of being laid out again, which gives
			// the same result onLayout would compute from the new position.
			mHeaderView.offsetTopAndBottom(change);
		}
		mContent.offsetTopAndBottom(change);
		invalidate();
		for (PtrUIHandler handler : mPtrUIHandlers) {
			// Handlers get the status after any change above, once for every position change.
			handler.onUIPositionChange(this, mPtrIndicator.isUnderTouch(), mStatus, mPtrIndicator);
		}
	}

	private void onRelease() {
		// A release below the line leaves PREPARE in place, and the last branch animates to 0,
		// where tryToNotifyReset restores INIT.
		if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
			tryToPerformRefresh();
		}
		// Example: with header 70 while loading, a release at 120 animates to 70 and a release at
		// 50 stays at 50. If the header is not kept, LOADING falls to the last branch and stays
		// LOADING at 0 until refreshComplete.
		if (mStatus == PTR_STATUS_LOADING && mKeepHeaderWhenRefresh) {
			// the header stays in sight while loading
			if (mPtrIndicator.getCurrentPosY() > mHeaderHeight) {
				mScrollChecker.scrollTo(mHeaderHeight, mDurationToClose);
			}
		} else if (mStatus == PTR_STATUS_COMPLETE) {
			mScrollChecker.scrollTo(0, mDurationToCloseHeader);
		} else {
			mScrollChecker.scrollTo(0, mDurationToClose);
		}
	}

	private void tryToPerformRefresh() {
		// This guard keeps the refresh from firing twice, for example after pullToRefresh has
		// already started it before release.
		if (mStatus != PTR_STATUS_PREPARE) {
			return;
		}
		// The status is set before the callbacks, so a handler that calls refreshComplete from
		// onRefreshBegin is accepted.
		mStatus = PTR_STATUS_LOADING;
		for (PtrUIHandler handler : mPtrUIHandlers) {
			handler.onUIRefreshBegin(this);
		}
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	private void tryToNotifyReset() {
		// LOADING is excluded, so reaching the top while loading keeps that status until
		// refreshComplete.
		if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && mPtrIndicator.isInStartPosition()) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler handler : mPtrUIHandlers) {
				handler.onUIReset(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes any posted animation frame so ScrollChecker stops running after detach.
		mScrollChecker.abort();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// These overrides make every child carry MarginLayoutParams, which onMeasure and onLayout
		// cast to without checking.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * Moves header and content to a position over some time, one animation frame at a time.
	 */
	private class ScrollChecker implements Runnable {

		/**
		 * Every scrollTo starts this scroller at 0, and only its y movement is used.
		 */
		private final Scroller mScroller = new Scroller(getContext());
		private int mLastY;
		private boolean mRunning;

		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			// Scroller y is a relative distance, and each frame applies only its difference.
			// Example: going from 120 to 70 is a distance of -50, and frames at y 0, -20 and -50
			// give steps of -20 and -30.
			int delta = y - mLastY;
			mLastY = y;
			if (delta != 0) {
				updatePos(Math.max(0, mPtrIndicator.getCurrentPosY() + delta));
			}
			if (more) {
				postOnAnimation(this);
			} else {
				mRunning = false;
			}
		}

		void scrollTo(int to, int duration) {
			abort();
			// With zero distance the method returns without marking the animation as running.
			int distance = to - mPtrIndicator.getCurrentPosY();
			if (distance == 0) {
				return;
			}
			// This is reset before starting so the first frame's step is measured from 0.
			mLastY = 0;
			mScroller.startScroll(0, 0, 0, distance, duration);
			mRunning = true;
			postOnAnimation(this);
		}

		void abort() {
			// When nothing is running this does nothing.
			if (mRunning) {
				removeCallbacks(this);
				mScroller.forceFinished(true);
				mRunning = false;
			}
		}
	}
}
