/*
 * Turns the visibility hint, resume and pause, and onViewLoaded into one alternating series of
 * visible and invisible callbacks, with first-time variants. isUserVisible blocks repeated calls,
 * and isPrepared blocks visible calls until onActivityCreated.
 */
package com.lorvatro.android.base.ui;

import android.os.Bundle;

/**
 * 延迟加载的标签页Fragment：页面第一次对用户可见时才回调onFirstUserVisible，
 * 之后每次可见/不可见回调onUserVisible/onUserInvisible（第一次不可见为onFirstUserInvisible）
 */
public abstract class PrepareTabFragment extends BaseTabFragment {

    // 子类的onViewCreated已执行完，视图可用
    private boolean isPrepared;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    // 最后一次回调的是否为可见，避免重复回调
    private boolean isUserVisible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A visibility hint that arrives before this point is dropped, so the first visible call
        // must come from onViewLoaded or onResume.
        isPrepared = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchUserVisible();
        } else {
            dispatchUserInvisible();
        }
    }

    /**
     * 标签页被选中且全部页面的视图已创建
     */
    @Override
    public void onViewLoaded() {
        dispatchUserVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause report only for the page whose hint is set, so hidden pages in the same
        // pager stay silent.
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            dispatchUserInvisible();
        }
    }

    private void dispatchUserVisible() {
        if (!isPrepared || isUserVisible) {
            return;
        }
        isUserVisible = true;
        // Example: shown, hidden, shown again gives onFirstUserVisible, onFirstUserInvisible,
        // onUserVisible.
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    private void dispatchUserInvisible() {
        // An invisible call is sent only after a visible one, so none can come before the page was
        // first shown.
        if (!isUserVisible) {
            return;
        }
        isUserVisible = false;
        if (isFirstInvisible) {
            isFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    /**
     * 第一次对用户可见（在此加载数据）
     */
    public abstract void onFirstUserVisible();

    /**
     * 再次对用户可见
     */
    public abstract void onUserVisible();

    /**
     * 第一次对用户不可见
     */
    public abstract void onFirstUserInvisible();

    /**
     * 再次对用户不可见
     */
    public abstract void onUserInvisible();
}
