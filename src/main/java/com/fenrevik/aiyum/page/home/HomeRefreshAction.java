/*
 * Final step of the silent refresh chain, run on the main thread. It checks that the result
 * belongs to the latest refresh, cancels the pending tip task and hides the tip. It applies the
 * new cards and first POI page only if the page is resumed, alive and visible, and its resumeCount
 * and requestGeneration still equal the snapshots taken when the refresh began. If one half comes
 * back empty, the adapter keeps its current content for that half. The list header is rebuilt from
 * CityCache frame data.
 */
package com.fenrevik.aiyum.page.home;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.HomePageFrameV2DTO;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;
import com.fenrevik.aiyum.foundation.storage.BaseStorage;
import com.fenrevik.aiyum.foundation.storage.UserStorage;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.fenrevik.aiyum.page.home.adapter.FilterTagInfo;
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter;
import com.fenrevik.aiyum.page.home.filter.FilterManager;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Task to update the UI.
 */
public final class HomeRefreshAction implements ThreadUtil.FragmentCallback {
    public final long requestId;
    public final Throwable error;
    /**
     * Compared with the fragment's resumeCount in onFragment.
     */
    public final long tabIndex;
    /**
     * Compared with the fragment's requestGeneration in onFragment.
     */
    public final long tabId;
    public final CompletableFuture listFuture;
    public final CompletableFuture poiFuture;
    public final String queryId;

    /**
     * 保存刷新结果回到主线程时所需的上下文
     * @param requestId long，刷新请求序列号，与 Fragment 内部 requestId 对比
     * @param error Throwable，可空，表示刷新请求阶段的异常
     * @param tabIndex long，刷新请求对应的 cityId 快照
     * @param tabId long，刷新请求对应的 refreshEpoch 快照
     * @param listFuture CompletableFuture，首页卡片接口返回的 Future(List)
     * @param poiFuture CompletableFuture，POI 列表接口返回的 Future(PagedResponseX)
     * @param queryId String，本次刷新使用的 queryId
     */
    public HomeRefreshAction(long requestId, Throwable error, long tabIndex, long tabId, CompletableFuture listFuture, CompletableFuture poiFuture, String queryId) {
        this.requestId = requestId;
        this.error = error;
        this.tabIndex = tabIndex;
        this.tabId = tabId;
        this.listFuture = listFuture;
        this.poiFuture = poiFuture;
        this.queryId = queryId;
    }

    /**
     * 在主线程将静默刷新结果应用到 Fragment
     * + 流程：
     * + 1. 校验 requestId，取消待执行任务并关闭提示
     * + 2. 校验无异常且页面状态未变化，取出卡片与 POI 数据（两者都为空则不更新）
     * + 3. 更新 queryId、分页首页数据与筛选标签，刷新列表
     * + 4. 更新加载状态并滚动到顶部
     */
    @Override
    public final void onFragment(Fragment fragment) {
        long requestId = this.requestId;
        Throwable error = this.error;
        long cityIdSnapshot = this.tabIndex;
        long epochSnapshot = this.tabId;
        CompletableFuture completableFuture = this.listFuture;
        CompletableFuture completableFuture2 = this.poiFuture;
        String queryId = this.queryId;
        HomeFeedFragment homeFeedFragment = (HomeFeedFragment) fragment;
        // A result whose requestId no longer matches is ignored completely, including the tip
        // cleanup, leaving the newer refresh's tip and task alone.
        if (requestId == homeFeedFragment.refreshSeq) {
            // This cleanup also runs when error is non-null, so a failed refresh still removes the
            // tip.
            homeFeedFragment.cancelPendingTask();
            LoadingAnimationView loadingAnimationView = homeFeedFragment.tipController;
            if (loadingAnimationView != null) {
                loadingAnimationView.dismiss();
            }
            if (error == null) {
                // Results are dropped if the page is not resumed or visible, or if it resumed again
                // or its requests were invalidated since the request.
                if (homeFeedFragment.resumed && ThreadUtil.isFragmentAlive(homeFeedFragment) && homeFeedFragment.isVisible() && homeFeedFragment.resumeCount == cityIdSnapshot && homeFeedFragment.requestGeneration == epochSnapshot) {
                    // Since the combined future finished without error, both futures completed
                    // normally and getNow returns their values.
                    List list = (List) completableFuture.getNow(null);
                    PagedResponseX pagedResponseX = (PagedResponseX) completableFuture2.getNow(null);
                    // Needs both results non-null and at least one of them non-empty. Example: no
                    // cards and no POIs leaves the screen unchanged.
                    if (list != null && pagedResponseX != null && ((!list.isEmpty() || (pagedResponseX.data != null && !pagedResponseX.data.isEmpty())) && homeFeedFragment.adapter != null && homeFeedFragment.recyclerView != null)) {
                        boolean hasCards = !list.isEmpty();
                        List list2 = pagedResponseX.data;
                        boolean hasPois = list2 != null && !list2.isEmpty();
                        // Example: an empty card list with 10 POIs keeps adapter.cards and shows
                        // the 10 new POIs.
                        List cards = hasCards ? list : homeFeedFragment.adapter.cards;
                        List list3 = hasPois ? list2 : homeFeedFragment.adapter.poiCards;
                        // queryId and the first-page state are replaced only when new POIs
                        // arrived; otherwise they stay consistent with the kept POI list.
                        if (hasPois) {
                            homeFeedFragment.queryId = queryId;
                            homeFeedFragment.requestManager.restoreFirstPageResponse(pagedResponseX);
                        }
                        HomeFeedAdapter homeFeedAdapter = homeFeedFragment.adapter;
                        // This is the new queryId only if hasPois; otherwise the previous one is
                        // kept.
                        homeFeedAdapter.queryId = homeFeedFragment.queryId;
                        FilterManager filterManager = homeFeedAdapter.filterManager;
                        if (filterManager != null) {
                            filterManager.reset();
                        }
                        // Without cached frame data, title, subtitle and value keep their
                        // FilterTagInfo defaults.
                        HomePageFrameV2DTO frameData = CityCache.getFrameData();
                        FilterTagInfo filterTagInfo = new FilterTagInfo();
                        if (frameData != null) {
                            filterTagInfo.title = frameData.listTitle;
                            filterTagInfo.subtitle = frameData.listSubTitle;
                            filterTagInfo.value = frameData.spoonIntroUrl;
                        }
                        BaseStorage storage = UserStorage.INSTANCE;
                        // Same one-time gold spoon rule as the initial load: selected is true only
                        // until the flag is stored.
                        boolean hasShowedGoldSpoon = storage.getBoolean("hasShowedGoldSpoon");
                        filterTagInfo.selected = !hasShowedGoldSpoon;
                        if (!hasShowedGoldSpoon) {
                            storage.setBoolean("hasShowedGoldSpoon", true);
                        }
                        homeFeedFragment.updateContent(cards, filterTagInfo, list3, (HomePageFilterInfoDTO) pagedResponseX.extra);
                        // Here a null or empty list gives EMPTY_DATA, whereas HomeDataAction shows
                        // NO_MORE_DATA for a null list.
                        if (homeFeedFragment.requestManager.hasMore()) {
                            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.LOADING);
                        } else if (list3 == null || list3.isEmpty()) {
                            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.EMPTY_DATA);
                        } else {
                            homeFeedFragment.adapter.setLoadState(LoadMoreView.LoadState.NO_MORE_DATA);
                        }
                        // Runs only after a successful update, so the list jumps to the top only
                        // when content was replaced.
                        homeFeedFragment.recyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }
}
