/*
 * Carries the cards, list header info, POI list and filter info produced by HomeLoadAction to the
 * home fragment on the main thread. There it applies them through updateContent, sets the footer
 * load state from the paging manager, and posts two follow-up tasks at 500 ms and 600 ms.
 */
package com.fenrevik.aiyum.page.home;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.fenrevik.aiyum.page.album.DeferredTask;
import com.fenrevik.aiyum.page.home.adapter.FilterTagInfo;
import com.meituan.passport.onekeylogin.DelayedActionRunnable;

import java.util.List;

/**
 * Task to update UI with data.
 */
public final class HomeDataAction implements ThreadUtil.FragmentCallback {
    /**
     * Passed straight to updateContent; these lists are not copied here.
     */
    public final List cards;
    public final FilterTagInfo viewModel;
    public final List items;
    public final HomePageFilterInfoDTO filterInfo;

    /**
     * 保存加载得到的数据，等待在主线程通过 onFragment 应用到 UI
     * @param cards List，本次加载得到的卡片数据
     * @param viewModel FilterTagInfo，列表标题与金勺标签信息
     * @param items List，本次加载得到的 POI 卡片列表
     * @param filterInfo HomePageFilterInfoDTO，筛选信息
     */
    public HomeDataAction(List cards, FilterTagInfo viewModel, List items, HomePageFilterInfoDTO filterInfo) {
        this.cards = cards;
        this.viewModel = viewModel;
        this.items = items;
        this.filterInfo = filterInfo;
    }

    /**
     * 在主线程将数据更新到 Fragment
     * + 流程：
     * + 1. updateContent 应用数据
     * + 2. 更新 LoadState 状态
     * + 3. 分别延迟 500ms、600ms 执行后续任务
     */
    @Override
    public final void onFragment(Fragment fragment) {
        List list = this.cards;
        FilterTagInfo filterTagInfo = this.viewModel;
        List list2 = this.items;
        HomePageFilterInfoDTO homePageFilterInfoDTO = this.filterInfo;
        HomeFeedFragment homeFeedFragment = (HomeFeedFragment) fragment;
        homeFeedFragment.updateContent(list, filterTagInfo, list2, homePageFilterInfoDTO);
        // Precedence: more pages gives LOADING; otherwise a non-null empty list gives EMPTY_DATA,
        // and a null or non-empty list gives NO_MORE_DATA. Example: hasMore false with zero items
        // gives EMPTY_DATA; hasMore false with null items gives NO_MORE_DATA.
        if (homeFeedFragment.requestManager.hasMore()) {
            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.LOADING);
        } else if (list2 == null || !list2.isEmpty()) {
            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.NO_MORE_DATA);
        } else {
            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.EMPTY_DATA);
        }
        // Both runnables are posted only after updateContent and the load state have been applied.
        ThreadUtil.postToMainThread(new DeferredTask(homeFeedFragment, 1), 500);
        ThreadUtil.postToMainThread(new DelayedActionRunnable(homeFeedFragment, 4), 600);
    }
}
