/*
 * Completes a CompletableFuture supplied by the caller from a Retrofit wishlist request whose body
 * carries both an item list and a separate extra frame object. Only the item list reaches the
 * future; transport failures and unsuccessful or empty responses complete it exceptionally
 * instead.
 */
package com.fenrevik.aiyum.page.me;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.WishlistFrameDTO;
import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class WishlistResponseCallback implements Callback<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> {
    /**
     * Every path, onFailure and both branches of onResponse, completes this future, so the caller
     * sees every outcome.
     */
    public final CompletableFuture<List<?>> future;
    public WishlistResponseCallback(CompletableFuture<List<?>> future) {
        this.future = future;
    }
    @Override
    public final void onFailure(Call<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> call, Throwable e) {
        LogHelper.info("MeFragment", "加载Wishlist数据失败: " + e.getMessage());
        future.completeExceptionally(e);
    }
    @Override
    public final void onResponse(
            Call<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> call, Response<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> response
    ) {
        if (response.isSuccessful() && response.body() != null) {
            PagedResponseX<WishlistItemDTO, WishlistFrameDTO> pagedResult = response.body();
            // The data field is declared as an ArrayList in PagedResponseX, so the empty fallback
            // below keeps that concrete type.
            ArrayList<WishlistItemDTO> items = pagedResult.data;
            WishlistFrameDTO frameInfo = pagedResult.extra;
            // Null data becomes an empty list, so a successful response never completes the future
            // with null.
            if (items == null) {
                items = new ArrayList<>();
            }
            future.complete(items);
        } else {
            future.completeExceptionally(new RuntimeException("加载Wishlist数据失败: HTTP " + response.code()));
        }
    }
}
