/*
 * Bridges a Retrofit paged feed request to a CompletableFuture owned by the caller. onFailure and
 * unsuccessful or bodyless responses complete it exceptionally, and a successful response
 * completes it with the feed items.
 */
package com.fenrevik.aiyum.page.me;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class FeedResponseCallback implements Callback<PagedResponse<FeedInfoDTO>> {
    public final CompletableFuture<List<?>> future;
    public FeedResponseCallback(CompletableFuture<List<?>> future) {
        this.future = future;
    }
    @Override
    public final void onFailure(Call<PagedResponse<FeedInfoDTO>> call, Throwable e) {
        // Only the exception message is logged; the throwable itself is passed on to the future
        // for the caller to handle.
        LogHelper.info("MeFragment", "加载Feed数据失败: " + e.getMessage());
        future.completeExceptionally(e);
    }

    @Override
    public final void onResponse(Call<PagedResponse<FeedInfoDTO>> call, Response<PagedResponse<FeedInfoDTO>> response) {
        // A 2xx status with a null body is treated like an HTTP error, so the exception message
        // carries that status code, for example "HTTP 200".
        if (response.isSuccessful() && response.body() != null) {
            PagedResponse<FeedInfoDTO> pagedResult = response.body();
            List<FeedInfoDTO> items = pagedResult.data;
            if (items == null) {
                items = new ArrayList<>();
            }
            future.complete(items);
        } else {
            future.completeExceptionally(new RuntimeException("加载Feed数据失败: HTTP " + response.code()));
        }
    }
}
