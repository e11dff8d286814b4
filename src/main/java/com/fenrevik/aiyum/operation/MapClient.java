/*
 * Declares the map endpoints as one shared proxy built through createWithLocation. It has two
 * parallel groups of endpoints, one under /api/map and one under /api/user/map. Each group has
 * frame, pin, recommend and search calls, and only the first group has feedback.
 */
package com.fenrevik.aiyum.operation;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.map.MapFeedbackRequest;
import com.fenrevik.aiyum.data.map.MapFrameDTO;
import com.fenrevik.aiyum.data.map.MapPinDTO;
import com.fenrevik.aiyum.data.map.MapPinRequest;
import com.fenrevik.aiyum.data.map.MapRecommendRequest;
import com.fenrevik.aiyum.data.map.MapRecommendResultDTO;
import com.fenrevik.aiyum.data.map.MapSearchResultDTO;
import com.fenrevik.aiyum.data.map.UserMapPinAggregationDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public interface MapClient {
    static final MapClient service = YumNetworkService.createWithLocation(MapClient.class);

    @POST("/api/map/pinV2")
    Call<MapPinDTO> getPin(@Body MapPinRequest body);

    @POST("/api/map/recommendV2")
    Call<MapRecommendResultDTO> recommend(@Body MapRecommendRequest body);

    @GET("/api/map/frame")
    Call<MapFrameDTO> getFrame();

    @GET("/api/map/searchV2")
    Call<MapSearchResultDTO> search(@Query("keyword") String keyword);

    /**
     * The reply is read as a bare Boolean, not as a CommonResultDTO.
     */
    @POST("/api/map/feedback")
    Call<Boolean> feedback(@Body MapFeedbackRequest body);

    @GET("/api/user/map/frame")
    Call<MapFrameDTO> getUserFrame();

    @POST("/api/user/map/pin")
    Call<MapPinDTO> getUserPin(@Body MapPinRequest body);

    /**
     * Takes the same MapRecommendRequest as recommend, but returns a UserMapPinAggregationDTO
     * instead of a MapRecommendResultDTO.
     */
    @POST("/api/user/map/recommend")
    Call<UserMapPinAggregationDTO> getUserMap(@Body MapRecommendRequest body);

    @GET("/api/user/map/search")
    Call<MapSearchResultDTO> getUserSearch(@Query("keyword") String keyword);
}
