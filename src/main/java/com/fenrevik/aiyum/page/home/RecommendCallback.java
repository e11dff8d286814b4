/*
 * Receives one page of recommended places and passes the outcome to the owner through
 * MainExecutor.postToOwner and the held weak reference. A successful response with a body posts a
 * ListLoadedEvent carrying the list, the filter info and showLoading. Failures post a fixed event
 * instead.
 */
package com.fenrevik.aiyum.page.home;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.RecommendPoiDTO;
import com.fenrevik.aiyum.foundation.executor.MainExecutor;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.lang.ref.WeakReference;
import java.util.List;

public final class RecommendCallback implements Callback<PagedResponseX<RecommendPoiDTO, HomePageFilterInfoDTO>> {
    /**
     * Weak, so a pending request does not keep the owner reachable.
     */
    public final WeakReference reference;

    /**
     * Copied from loadRecommendPage's isFirstPage and passed through in ListLoadedEvent.
     */
    public final boolean showLoading;

    @Override
    public final void onFailure(Call<PagedResponseX<RecommendPoiDTO, HomePageFilterInfoDTO>> data1, Throwable e) {
        e.getMessage();

        MainExecutor.postToOwner(this.reference, com.meituan.mark.ability.push.a.b);
    }

    @Override
    public final void onResponse(Call<PagedResponseX<RecommendPoiDTO, HomePageFilterInfoDTO>> chain, Response<PagedResponseX<RecommendPoiDTO, HomePageFilterInfoDTO>> firebase_list) {

        // Unsuccessful responses and null bodies post the same fixed event as onFailure.
        if (firebase_list.isSuccessful() && firebase_list.body() != null) {
            PagedResponseX<RecommendPoiDTO, HomePageFilterInfoDTO> body = (PagedResponseX<RecommendPoiDTO, HomePageFilterInfoDTO>) firebase_list.body();
            // The list may be null; it is passed into the event unchanged.
            List<RecommendPoiDTO> list = (List<RecommendPoiDTO>) body.data;
            HomePageFilterInfoDTO homePageFilter = (HomePageFilterInfoDTO) body.extra;

            MainExecutor.postToOwner(this.reference, new ListLoadedEvent(list, homePageFilter, this.showLoading));
            if (list != null) {
                list.size();
            }
        } else {
            MainExecutor.postToOwner(this.reference, com.meituan.mark.ability.push.a.b);
        }
    }

    // 构造器
    public RecommendCallback(WeakReference ref, boolean showLoading) {
        this.reference = ref;
        this.showLoading = showLoading;
    }
}
