/*
 * Pull-to-refresh layout that supplies its own header, a text header that follows the refresh
 * states the PtrFrameLayout base reports through the PtrUIHandler callbacks. The header is
 * registered as a handler in the constructor and installed in onFinishInflate, once the layout's
 * own child is inflated. Each finished refresh stores the current time in SharedPreferences under
 * a key chosen by setLastUpdateTimeRelateObject, and the next pull shows that time.
 */
package com.lorvatro.android.base.ptrview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatro.android.base.ptrview.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PtrFrameLayout with its own header: the state text and the time of the last refresh. The
 * content is the single child given in the layout.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private ClassicHeader mClassicHeader;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClassicHeader = new ClassicHeader(context);
		addPtrUIHandler(mClassicHeader);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setHeaderView(mClassicHeader);
	}

	/**
	 * The last refresh time is kept per class of the given object.
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		// The key is the class name, so all objects of one class share one stored time, while
		// different classes keep separate times.
		mClassicHeader.setLastUpdateTimeKey(object.getClass().getName());
	}

	private static class ClassicHeader extends LinearLayout implements PtrUIHandler {

		private static final String SHARED_PREFERENCE_NAME = "ptr_classic_last_update";

		private TextView mTitleTextView;
		private TextView mLastUpdateTextView;
		private String mLastUpdateTimeKey;

		public ClassicHeader(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			// 12 dp converted to pixels for the current screen density.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			setPadding(0, padding, 0, padding);

			mTitleTextView = new TextView(context);
			mTitleTextView.setTextColor(Color.DKGRAY);
			addView(mTitleTextView);
			mLastUpdateTextView = new TextView(context);
			mLastUpdateTextView.setTextColor(Color.GRAY);
			mLastUpdateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			addView(mLastUpdateTextView);
			mTitleTextView.setText("下拉刷新");
		}

		void setLastUpdateTimeKey(String key) {
			mLastUpdateTimeKey = key;
			showLastUpdateTime();
		}

		private void showLastUpdateTime() {
			if (mLastUpdateTimeKey == null) {
				return;
			}
			// -1 is the default when nothing is stored. Only a positive time is shown, so the text
			// stays empty until a refresh completes with a key set.
			long time = getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getLong(mLastUpdateTimeKey, -1);
			if (time > 0) {
				mLastUpdateTextView.setText("上次更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)));
			}
		}

		@Override
		public void onUIReset(PtrFrameLayout frame) {
			mTitleTextView.setText("下拉刷新");
		}

		@Override
		public void onUIRefreshPrepare(PtrFrameLayout frame) {
			mTitleTextView.setText("下拉刷新");
			showLastUpdateTime();
		}

		@Override
		public void onUIRefreshBegin(PtrFrameLayout frame) {
			mTitleTextView.setText("正在刷新...");
		}

		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			mTitleTextView.setText("刷新完成");
			// Without a key nothing is stored, so no time is ever shown.
			if (mLastUpdateTimeKey != null) {
				SharedPreferences.Editor editor = getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
				editor.putLong(mLastUpdateTimeKey, System.currentTimeMillis());
				// commit writes synchronously, so the time is saved before the next pull reads it.
				editor.commit();
			}
		}

		@Override
		public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
			// The title changes only while the user is dragging in the prepare state. It shows the
			// release prompt once the pull passes the refresh offset, and the pull prompt before
			// that.
			if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
				mTitleTextView.setText(ptrIndicator.isOverOffsetToRefresh() ? "释放立即刷新" : "下拉刷新");
			}
		}
	}
}
