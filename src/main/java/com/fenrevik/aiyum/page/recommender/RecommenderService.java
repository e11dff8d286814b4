/*
 * Declares the GET endpoints for the recommender page: one returns the frame header data, the
 * other a paged list of epicure entries.
 */
package com.fenrevik.aiyum.page.recommender;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.EpicureInfoDTO;
import com.fenrevik.aiyum.data.RecommendFrameDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.Map;

/**
 * Package-private, so only classes in the recommender package can reference it.
 */
interface RecommenderService {

    /**
     * 获取推荐界面的顶部信息
     */
    @GET("/api/epicure/frame")
    Call<RecommendFrameDTO> getRecommenderFrame();

    /**
     * 获取美食推荐官列表（分页）
     */
    @GET("/api/epicure/list")
    Call<PagedResponse<EpicureInfoDTO>> getRecommenderList(@QueryMap Map<String, String> params);
}
