/*
 * Adapts a Retrofit callback for a paged album-card request onto a CompletableFuture that the
 * caller supplies, so the caller can wait on or chain the result instead of handling callbacks. A
 * transport failure, a non-2xx status or an empty body completes the future exceptionally;
 * otherwise it completes with the page's item list.
 */
package com.fenrevik.aiyum.page.me;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class AlbumResponseCallback implements Callback<PagedResponse<AlbumCardDTO>> {
    /**
     * Typed as List<?> so the same future type can carry lists of any element type from the
     * different page callbacks.
     */
    public final CompletableFuture<List<?>> future;
    public AlbumResponseCallback(CompletableFuture<List<?>> future) {
        this.future = future;
    }
    @Override
    public final void onFailure(Call<PagedResponse<AlbumCardDTO>> call, Throwable e) {
        LogHelper.info("MeFragment", "加载Collection数据失败: " + e.getMessage());
        future.completeExceptionally(e);
    }
    @Override
    public final void onResponse(
            Call<PagedResponse<AlbumCardDTO>> call, Response<PagedResponse<AlbumCardDTO>> response
    ) {
        if (response.isSuccessful() && response.body() != null) {
            PagedResponse<AlbumCardDTO> pagedResult = response.body();
            List<AlbumCardDTO> items = pagedResult.data;
            // A successful page whose data is null still completes normally with an empty list, so
            // consumers need no null check.
            if (items == null) {
                items = new ArrayList<>();
            }
            future.complete(items);
        } else {
            future.completeExceptionally(new RuntimeException("加载Collection数据失败: HTTP " + response.code()));
        }
    }
}
