/*
 * HTTP interface for the store navigation page: a POST fetches route plans from a map of string
 * parameters, and a GET fetches guide info for one poiId.
 */
package com.fenrevik.aiyum.page.poi;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.page.poi.dto.PoiGuideInfoDTO;
import com.fenrevik.aiyum.page.poi.dto.PoiRouteDrivingDTO;

import java.util.List;
import java.util.Map;

/**
 * 门店路线规划客户端
 */
public interface PoiNavigationClient {

    @POST("/api/routeplan/get")
    Call<RoutePlanResponse> getRoutes(@Body Map<String, String> body);

    @GET("/api/poi/guideinfo")
    Call<PoiGuideInfoDTO> getGuideInfo(@Query("poiId") String str);

    /**
     * Holds one shared client; the JVM initializes this nested class on first access, so
     * createWithLocation runs lazily and only once.
     */
    public static final class ClientHolder {

        public static final PoiNavigationClient client =
                (PoiNavigationClient) YumNetworkService.createWithLocation(PoiNavigationClient.class);
    }

    /** The routes of each transport mode ("routePlanType" all), best first. */
    public static final class RoutePlanResponse {
        public List<PoiRouteDrivingDTO> driving;
        public List<PoiRouteDrivingDTO> transit;
        public List<PoiRouteDrivingDTO> riding;
        public List<PoiRouteDrivingDTO> walking;
    }
}
