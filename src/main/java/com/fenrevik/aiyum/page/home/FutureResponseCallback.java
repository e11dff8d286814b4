/*
 * Bridges an asynchronous retrofit-style call for a paged list of place cards onto a
 * CompletableFuture, so a caller can wait on the result or chain from it. A failure completes the
 * future exceptionally, with the throwable first passed through YumNetworkService.uniformedError.
 * Any response completes it normally with the body, without checking whether the response was
 * successful.
 */
package com.fenrevik.aiyum.page.home;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.concurrent.CompletableFuture;

public final class FutureResponseCallback implements h<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> {
    public final CompletableFuture future;

    public FutureResponseCallback(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public void onFailure(Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> call, Throwable th) {
        this.future.completeExceptionally(YumNetworkService.uniformedError(th));
    }

    @Override
    public void onResponse(Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> call, Response<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> response) {
        this.future.complete((PagedResponseX) response.body());
    }
}
