/*
 * Runs one of three deferred actions chosen by mode. Mode 0 clears MainActivity's pending location
 * flags, selects the home filter's default area and refreshes the filter views, but only if the
 * activity is still alive. Mode 1 reloads the cached frame and then shows the home page's
 * city-change alert if the fragment is alive. Any other mode forwards a search page's query to its
 * all-results tab. Each branch casts payload without checking, so its type must match the mode.
 */
package com.fenrevik.aiyum.app;

import android.util.Log;

import com.fenrevik.aiyum.feature.YumFrame;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;
import com.fenrevik.aiyum.page.search.BaseSearchFragment;
import com.fenrevik.aiyum.page.search.SearchResultFragment;

import java.lang.ref.WeakReference;

/**
 * 按 mode 分派的任务：0、1 交给持有 Activity 的回调，其余把当前查询交给搜索结果页
 */
public final class MultiActionTask implements Runnable {

    public final int mode;
    public final Object payload;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                WeakReference weakReference = (WeakReference) payload;
                boolean auroraStarted = MainActivity.auroraStarted;
                // The confirmed location becomes the home filter's area, as after the location
                // picker.
                ThreadUtil.runWhenActivityAlive(weakReference, activity -> {
                    MainActivity main = (MainActivity) activity;
                    main.pendingLocationConfirmation = false;
                    main.lookupStarted = false;
                    // The home filter and the holder reference may both be empty; each missing one
                    // only skips its own step.
                    if (main.homeFilter != null) {
                        main.homeFilter.selectDefaultArea();
                    }
                    FilterViewHolder holder = main.adapterRef.get();
                    if (holder != null) {
                        holder.refreshFilterViews();
                    }
                });
                break;
            }
            case 1: {
                WeakReference homeController = (WeakReference) payload;

                // A failed frame load is only logged, so the city-change alert below is still
                // attempted.
                try {
                    YumFrame.loadCachedFrame();
                } catch (Exception e) {
                    Log.e("HomeFragment",
                            "下拉刷新更新 frame 失败: " + e.getMessage(),
                            e);
                }
                ThreadUtil.runWhenFragmentAlive(homeController,
                        fragment -> HomeFeedFragment.showCityChangeAlert((HomeFeedFragment) fragment));
                break;
            }
            default: {
                // Every mode other than 0 and 1 lands here and needs a SearchResultFragment
                // payload.
                SearchResultFragment page = (SearchResultFragment) payload;
                BaseSearchFragment baseSearchFragment = page.getAllResultsFragment();
                // If the all-results tab does not exist yet, the query is not applied.
                if (baseSearchFragment != null) {
                    baseSearchFragment.applyQuery(page.getQuery());
                    break;
                }
                break;
            }
        }
    }

    /**
     * Argument order is payload first, then mode.
     */
    public MultiActionTask(Object obj, int i) {
        this.mode = i;
        this.payload = obj;
    }
}
