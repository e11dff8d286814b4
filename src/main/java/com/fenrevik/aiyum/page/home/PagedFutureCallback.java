/*
 * Completes a CompletableFuture with a paged list of place cards from a retrofit-style call, and
 * never completes it exceptionally. A failed call completes it with null, and so does a response
 * that is not successful; otherwise it completes with the body. Anything waiting on this future
 * gets a null result, not an exception, unlike with FutureResponseCallback, whose failures
 * complete exceptionally.
 */
package com.fenrevik.aiyum.page.home;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.util.concurrent.CompletableFuture;

public final class PagedFutureCallback implements h<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> {
    public final CompletableFuture future;

    public PagedFutureCallback(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public void onFailure(Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> call, Throwable th) {
        this.future.complete(null);
    }

    @Override
    public void onResponse(Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> call, Response<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> response) {
        PagedResponseX<PoiCardVO, HomePageFilterInfoDTO> body;
        CompletableFuture completableFuture = this.future;
        if (!response.isSuccessful()) {
            body = null;
        } else {
            body = (PagedResponseX) response.body();
        }
        completableFuture.complete(body);
    }
}
