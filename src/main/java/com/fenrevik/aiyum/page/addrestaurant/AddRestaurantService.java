/*
 * Retrofit-style endpoints for the add-restaurant page: a GET that looks up a poi location from
 * latitude and longitude strings sent as query parameters, and a POST that registers a poi from a
 * request body and returns a map of string to boolean.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.addrestaurant.PoiLocationDTO;
import com.fenrevik.aiyum.data.addrestaurant.RegisterPoiRequest;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface AddRestaurantService {
    @GET("/api/poi/location")
    @NotNull
    Call<PoiLocationDTO> getPoiLocation(@Query("poiLat") @NotNull String lat, @Query("poiLng") @NotNull String lng);

    @POST("/api/poi/registerpoi")
    @NotNull
    Call<Map<String, Boolean>> registerPoi(@Body @NotNull RegisterPoiRequest request);
}
