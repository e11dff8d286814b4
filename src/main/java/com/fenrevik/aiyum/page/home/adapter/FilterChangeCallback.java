/*
 * Turns a filter change into a fresh data load on the home page. It reaches the fragment through
 * the adapter's listener, invalidates earlier requests, clears the adapter's load state and calls
 * loadPois(true). If the adapter has no listener, the change is ignored.
 */
package com.fenrevik.aiyum.page.home.adapter;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.home.HomeAdapterListener;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.filter.FilterManager;

/** 筛选条件变化回调 → 通知首页重新请求 POI 数据 */
public final class FilterChangeCallback implements FilterManager.FilterCallback {
    public final HomeFeedAdapter adapter;

    public FilterChangeCallback(HomeFeedAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onFilterChanged() {
        HomeFeedAdapter.HomeCallback callback = this.adapter.getListener();
        if (callback != null) {
            HomeAdapterListener homeAdapterListener = (HomeAdapterListener) callback;
            HomeFeedFragment fragment = homeAdapterListener.fragment;
            // Earlier requests are invalidated before loadPois is called, and that order is kept
            // here.
            fragment.invalidateRequests();
            LogHelper.log("HomeFragment", "请求POI数据，筛选条件改变");
            HomeFeedAdapter feedAdapter = fragment.adapter;
            if (feedAdapter != null) {
                feedAdapter.setLoadState(null);
            }
            fragment.loadPois(true);
        }
    }
}
