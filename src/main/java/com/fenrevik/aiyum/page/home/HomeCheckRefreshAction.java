/*
 * Runs on the home fragment after checkRefresh returns. When the server asks for a refresh, it
 * starts a silent one: it schedules a loading tip 200 ms later and fires the card list and the
 * first recommended-POI page in parallel. The two futures are joined and stored in pendingFuture.
 * On completion they go to HomeRefreshCompletion, which applies the results through
 * HomeRefreshAction. The request id, queryId and two snapshots travel unchanged along this chain,
 * so a result can be dropped if the fragment has moved on.
 */
package com.fenrevik.aiyum.page.home;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.app.ActionRunnable;
import com.fenrevik.aiyum.data.CheckRefreshDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

/**
 * Task to update UI after checkRefresh.
 */
public final class HomeCheckRefreshAction implements ThreadUtil.FragmentCallback {
    public final long requestId;
    public final Throwable error;
    public final CheckRefreshDTO refreshInfo;
    public final String queryId;
    public final long epoch;
    public final long tabId;

    public HomeCheckRefreshAction(long requestId, Throwable error, CheckRefreshDTO refreshInfo, String queryId, long epoch, long tabId) {
        this.requestId = requestId;
        this.error = error;
        this.refreshInfo = refreshInfo;
        this.queryId = queryId;
        this.epoch = epoch;
        this.tabId = tabId;
    }

    @Override
    public final void onFragment(Fragment fragment) {
        long requestId = this.requestId;
        Throwable error = this.error;
        CheckRefreshDTO checkRefreshDTO = this.refreshInfo;
        String queryId = this.queryId;
        long epoch = this.epoch;
        long tabId = this.tabId;
        HomeFeedFragment homeFeedFragment = (HomeFeedFragment) fragment;
        // Continues only if this response belongs to the latest refresh (requestId equals
        // refreshSeq), carries no error and has refresh set, and the adapter and list exist;
        // otherwise nothing happens.
        if (requestId == homeFeedFragment.refreshSeq && error == null && checkRefreshDTO != null && checkRefreshDTO.refresh && homeFeedFragment.adapter != null && homeFeedFragment.recyclerView != null) {
            // Cleared first because pendingTask is overwritten just below.
            homeFeedFragment.cancelPendingTask();
            // The tip view is created lazily, and the delayed task is scheduled only when a
            // content frame and context exist; the network calls below go out either way.
            if (!(homeFeedFragment.contentFrame == null || homeFeedFragment.getContext() == null)) {
                if (homeFeedFragment.tipController == null) {
                    homeFeedFragment.tipController = new LoadingAnimationView(homeFeedFragment.getContext());
                }
                homeFeedFragment.pendingTask = new ActionRunnable(homeFeedFragment, 4);
                homeFeedFragment.handler.postDelayed(homeFeedFragment.pendingTask, 200);
            }
            CardAndAlbumAndPoiService createWithLocation = YumNetworkService.createWithLocation(CardAndAlbumAndPoiService.class);
            CompletableFuture completableFuture = new CompletableFuture();
            HashMap<String, String> refreshParams = new HashMap<>();
            refreshParams.put("silentRefresh", "true");
            createWithLocation.getHomepageCardList(refreshParams).enqueue(YumNetworkService.callBackWithFuture(completableFuture));
            // First page only: offset 0, limit 10, no filter keys, the current queryId, marked as
            // a silent refresh.
            HashMap hashMap = new HashMap();
            hashMap.put("limit", String.valueOf(10));
            hashMap.put("offset", "0");
            hashMap.put("filterKeys", "");
            hashMap.put("queryId", queryId);
            hashMap.put("silentRefresh", "true");
            CompletableFuture completableFuture2 = new CompletableFuture();
            createWithLocation.getRecomendPoiList(hashMap).enqueue(new PagedFutureCallback(completableFuture2));
            // allOf completes when both calls finish, and completes exceptionally if either fails;
            // the individual futures are passed on so each result can be read later.
            homeFeedFragment.pendingFuture = CompletableFuture.allOf(completableFuture, completableFuture2);
            // tabId and epoch go into HomeRefreshCompletion's sequence and epoch slots; in
            // HomeRefreshAction these end up compared with resumeCount and requestGeneration.
            homeFeedFragment.pendingFuture.whenComplete(new HomeRefreshCompletion(new WeakReference(homeFeedFragment), requestId, tabId, epoch, completableFuture, completableFuture2, queryId));
        }
    }
}
