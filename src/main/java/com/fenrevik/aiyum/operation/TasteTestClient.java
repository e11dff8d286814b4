/*
 * Declares the single taste-status endpoint, which takes a source query value, and exposes it as
 * one shared proxy built through createWithLocation.
 */
package com.fenrevik.aiyum.operation;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.taste.TasteTestStatusDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public interface TasteTestClient {
    static final TasteTestClient service = YumNetworkService.createWithLocation(TasteTestClient.class);

    @GET("/api/taste/getTasteStatus")
    Call<TasteTestStatusDTO> getTasteStatus(@Query("source") String source);
}
