/*
 * Declares the HTTP endpoints for the recommended-follow page. Each method returns an unexecuted
 * Call, so no request is sent until the caller runs it.
 */
package com.fenrevik.aiyum.page.recommendfollow;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.BatchFollowResultDTO;
import com.fenrevik.aiyum.data.RecommendFollowUserDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface RecommendFollowService {
    @GET("/api/user/recommendfollow")
    @NotNull
    Call<PagedResponse<RecommendFollowUserDTO>> getRecommendFollowUsers(@QueryMap @NotNull Map<String, String> queryParams);

    @POST("/api/user/interact/batchfollow")
    @NotNull
    Call<BatchFollowResultDTO> batchFollow(@Body @NotNull BatchFollowRequestDTO requestDTO);
}
