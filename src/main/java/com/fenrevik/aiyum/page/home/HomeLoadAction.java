/*
 * Handles completion of the initial home load. When no error is reported, it reads the card list,
 * POI page and frame data from their futures and builds the list header from the frame. It records
 * that the gold spoon hint has been shown. It then queues a HomeDataAction for the fragment, or an
 * ActionCallbackHandler if reading a future throws. In that same no-error path, a finishRefresh
 * callback is queued afterwards in every case. A reported error instead queues only
 * NetworkErrorAction.
 */
package com.fenrevik.aiyum.page.home;

import com.meituan.passport.ActionCallbackHandler;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.HomePageFrameV2DTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;
import com.fenrevik.aiyum.foundation.storage.BaseStorage;
import com.fenrevik.aiyum.foundation.storage.UserStorage;
import com.fenrevik.aiyum.page.home.adapter.FilterTagInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * 首页卡片、POI 列表与框架数据加载完成后的回调，将结果投递到首页
 */
public final class HomeLoadAction implements BiConsumer {
    /**
     * Strong reference, used only to compare its current queryId with requestKey.
     */
    public final HomeFeedFragment homeFragment;
    public final String requestKey;
    /**
     * Every UI change goes through this weak reference, via runWhenFragmentAlive.
     */
    public final WeakReference fragmentRef;
    public final boolean isRefresh;
    public final CompletableFuture listFuture;
    public final CompletableFuture poiFuture;
    public final CompletableFuture frameFuture;

    public HomeLoadAction(HomeFeedFragment homeFragment, String requestKey, WeakReference fragmentRef, boolean isRefresh, CompletableFuture listFuture, CompletableFuture poiFuture, CompletableFuture frameFuture) {
        this.homeFragment = homeFragment;
        this.requestKey = requestKey;
        this.fragmentRef = fragmentRef;
        this.isRefresh = isRefresh;
        this.listFuture = listFuture;
        this.poiFuture = poiFuture;
        this.frameFuture = frameFuture;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        HomeFeedFragment homeFragment = this.homeFragment;
        String requestKey = this.requestKey;
        WeakReference fragmentRef = this.fragmentRef;
        boolean isRefresh = this.isRefresh;
        CompletableFuture listFuture = this.listFuture;
        CompletableFuture poiFuture = this.poiFuture;
        CompletableFuture frameFuture = this.frameFuture;
        Throwable error = (Throwable) obj2;
        // 只处理与当前 queryId 对应的请求结果
        if (requestKey.equals(homeFragment.queryId)) {
            // This branch queues no finishRefresh; isRefresh becomes NetworkErrorAction's
            // dismissProgress flag.
            if (error != null) {
                ThreadUtil.runWhenFragmentAlive(fragmentRef, new NetworkErrorAction(isRefresh));
            } else {
                try {
                    // get() throws if a future failed or was cancelled; the catch below turns that
                    // into an ActionCallbackHandler action.
                    List cards = (List) listFuture.get();
                    PagedResponseX response = (PagedResponseX) poiFuture.get();
                    HomePageFrameV2DTO frame = (HomePageFrameV2DTO) frameFuture.get();
                    // data may be null; it is passed on as is, and HomeDataAction then shows
                    // NO_MORE_DATA when no more pages exist.
                    ArrayList data = response.data;
                    HomePageFilterInfoDTO filterInfo = (HomePageFilterInfoDTO) response.extra;
                    FilterTagInfo filterTagInfo = new FilterTagInfo();
                    filterTagInfo.title = frame.listTitle;
                    filterTagInfo.subtitle = frame.listSubTitle;
                    filterTagInfo.value = frame.spoonIntroUrl;
                    BaseStorage storage = UserStorage.INSTANCE;
                    // The first time through, the flag is false, so selected becomes true and the
                    // flag is stored; later loads then get selected false.
                    boolean hasShowedGoldSpoon = storage.getBoolean("hasShowedGoldSpoon");
                    filterTagInfo.selected = !hasShowedGoldSpoon;
                    if (!hasShowedGoldSpoon) {
                        storage.setBoolean("hasShowedGoldSpoon", true);
                    }
                    ThreadUtil.runWhenFragmentAlive(fragmentRef, new HomeDataAction(cards, filterTagInfo, data, filterInfo));
                } catch (Exception e) {
                    e.getMessage();
                    ThreadUtil.runWhenFragmentAlive(fragmentRef, new ActionCallbackHandler(e));
                } finally {
                    // Queued after the data or error action, so the refresh finish step follows
                    // whichever ran.
                    ThreadUtil.runWhenFragmentAlive(fragmentRef,
                            (ThreadUtil.FragmentCallback<HomeFeedFragment>) fragment -> HomeFeedFragment.finishRefresh(isRefresh, fragment));
                }
            }
        }
    }
}
