package com.lorvatro.android.base.ptrview;

import android.view.View;

/**
 * The interface is very important. To know weather the refresh should be performed this interface will tell
 */
public interface PtrHandler {
	/**
	 * Check if can do refresh. e.g. when there are some items in a list, it should return true, for TextView, it should has its text
	 * exists. etc.
	 * 
	 * @param frame
	 *            the PtrFrameLayout instance
	 * @param content
	 *            the scroll able view, e.g. ListView / ScrollView is provided. listView或其他滚动view
	 * @param header
	 *            the header view, application has provided, have add to the PtrFrameLayout.  刷新头部的View，注意HeaderView要包进一个LinearLayout
	 * @return true means can do refresh
	 */
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

	/**
	 * When refresh begins. 开始刷新时的回调
	 * 
	 * @param frame
	 */
	public void onRefreshBegin(final PtrFrameLayout frame);
}
