/*
 * Lays out one child per adapter item in a single row and scrolls that row sideways through
 * scrollX. Children are rebuilt from the adapter on setAdapter and on every data change. onMeasure
 * gives each child its natural width, and onLayout places them end to end and records the content
 * width that bounds scrolling. dispatchTouchEvent feeds every touch to a GestureDetector, which
 * turns horizontal drags into scrolling, flings into an OverScroller animation driven by
 * computeScroll, and taps or long presses into item listener calls.
 */
package com.lorvatro.android.base.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.lorvatro.android.base.R;

/**
 * Horizontal list: one child per adapter item, laid out left to right from the adapter's views.
 * Drag or fling to scroll; a tap or long press on an item goes to the item listeners.
 */
public class HListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int[] mViewTypes = new int[0];
	private boolean mHeaderDividersEnabled = true;
	private boolean mFooterDividersEnabled = true;
	private int mContentWidth;
	private boolean mScrolling;
	private final OverScroller mScroller;
	private final GestureDetector mGestureDetector;

	/**
	 * Any change in the adapter's data rebuilds all children.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillFromAdapter();
		}

		@Override
		public void onInvalidated() {
			fillFromAdapter();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.hlv_absHListViewStyle);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new OverScroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling; returning true makes the detector report the
				// rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScrolling) {
					// A mostly vertical move is not taken, leaving it to the children and the
					// parent.
					if (Math.abs(distanceX) < Math.abs(distanceY)) {
						return false;
					}
					// the items no longer follow this gesture, and a parent ScrollView may not take it
					mScrolling = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					cancelChildrenTouch(e2);
				}
				// distanceX is the previous x minus the current x, so moving the finger left gives
				// a positive value and scrolls further right; the result is kept within
				// 0..getMaxScrollX.
				scrollTo(clampScrollX(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mScrolling) {
					return false;
				}
				// Velocity is negated for the same reason as in onScroll; the fling stays between
				// 0 and the maximum scroll, and computeScroll moves the view each frame.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The child index serves as the adapter position because there is exactly one
				// child per item, in order.
				int position = pointToPosition(e.getX(), e.getY());
				if (position >= 0) {
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = pointToPosition(e.getX(), e.getY());
				if (position >= 0) {
					performItemLongClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// With all children removed first, fillFromAdapter finds no old views, so nothing built by
		// the previous adapter is reused; the scroll returns to the start.
		removeAllViews();
		scrollTo(0, 0);
		fillFromAdapter();
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		mHeaderDividersEnabled = headerDividersEnabled;
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		mFooterDividersEnabled = footerDividersEnabled;
	}

	/**
	 * Makes one child per item; the old child at the same place is handed back as convertView
	 * when its view type matches.
	 */
	private void fillFromAdapter() {
		int oldCount = getChildCount();
		View[] oldViews = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			oldViews[i] = getChildAt(i);
		}
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int[] viewTypes = new int[count];
		for (int i = 0; i < count; i++) {
			viewTypes[i] = mAdapter.getItemViewType(i);
			// Reuse happens only at the same index with the same view type. Old types [0, 1] and
			// new types [0, 0, 1] reuse child 0, build child 1 anew (type 1 vs 0) and build child
			// 2 anew (no old child there).
			View convertView = i < oldCount && mViewTypes[i] == viewTypes[i] ? oldViews[i] : null;
			View child = mAdapter.getView(i, convertView, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Adapter views may come without layout params, and onMeasure reads lp.width and
			// lp.height.
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addView(child, -1, lp);
		}
		mViewTypes = viewTypes;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		// An UNSPECIFIED width lets each child take its own width, since the row may be wider than
		// this view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int contentWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(childWidthSpec, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
			contentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Width is the sum of the children plus horizontal padding, and height is the tallest
		// child plus vertical padding, each fitted to the parent's spec.
		setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		mContentWidth = left + getPaddingRight();
		// If the content became narrower, the scroll is pulled back so no empty space shows past
		// the last item.
		if (getScrollX() > getMaxScrollX()) {
			scrollTo(getMaxScrollX(), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// Once a horizontal drag is taken, children get no more events until it ends with UP or
		// CANCEL.
		if (mScrolling) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mScrolling = false;
			}
			return true;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void cancelChildrenTouch(MotionEvent e) {
		MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// Calls the ViewGroup dispatch directly, so the cancel reaches the children without
		// passing through the detector again.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScrollX(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	private int getMaxScrollX() {
		// For 1500 px of content in a 1080 px wide view this is 420; content narrower than the
		// view gives 0.
		return Math.max(0, mContentWidth - getWidth());
	}

	private int clampScrollX(int x) {
		return Math.max(0, Math.min(x, getMaxScrollX()));
	}

	/**
	 * The position of the item under a point in this view's coordinates, or -1.
	 */
	private int pointToPosition(float x, float y) {
		// Children sit in content coordinates, so the scroll offset is added to x; y needs none
		// because the vertical scroll is always 0.
		float contentX = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && contentX >= child.getLeft() && contentX < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
