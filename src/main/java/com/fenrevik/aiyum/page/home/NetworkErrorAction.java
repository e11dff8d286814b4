/*
 * Reports a failed home request: it shows a long toast, stops the pull-to-refresh spinner if it is
 * spinning, and, when built with dismissProgress true, hides the full-page LoadingOverlay.
 * HomeLoadAction builds it with its isRefresh flag.
 */
package com.fenrevik.aiyum.page.home;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay;

/**
 * Task to handle error.
 */
public final class NetworkErrorAction implements ThreadUtil.FragmentCallback {
    public final boolean dismissProgress;

    /**
     * @param dismissProgress boolean，true 表示需要同时隐藏 LoadingOverlay
     */
    public NetworkErrorAction(boolean dismissProgress) {
        this.dismissProgress = dismissProgress;
    }

    /**
     * 在主线程提示请求失败并恢复加载状态
     * + 流程：
     * + 1. 显示 Toast 提示失败
     * + 2. 停止 SwipeRefreshLayout 的刷新状态
     * + 3. 若需要则隐藏 LoadingOverlay
     */
    @Override
    public final void onFragment(Fragment fragment) {
        boolean dismissProgress = this.dismissProgress;
        HomeFeedFragment homeFeedFragment = (HomeFeedFragment) fragment;
        // With no context (a detached fragment) only the toast is skipped; the spinner and overlay
        // are still reset.
        if (homeFeedFragment.getContext() != null) {
            Toast.makeText(homeFeedFragment.getContext(), "网络请求失败", 1).show();
        }
        SwipeRefreshLayout swipeRefresh = homeFeedFragment.swipeRefresh;
        // Checked first so setRefreshing(false) is called only on an active refresh.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (dismissProgress) {
            LoadingOverlay loadingOverlay = homeFeedFragment.loadingView;
            if (loadingOverlay != null) {
                loadingOverlay.hide();
            }
        }
    }
}
