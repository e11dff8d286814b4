/*
 * Retrofit-style interface declaring two GET endpoints: one returns the hot city list and takes no
 * parameters, the other searches cities using query parameters the caller supplies.
 */
package com.fenrevik.aiyum.page.citysearch;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.HotCityDTO;
import com.fenrevik.aiyum.data.SearchCityDTO;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface CitySearchService {
    @GET("/api/homepage/hotcity")
    @NotNull
    Call<List<HotCityDTO>> getHotCities();

    /**
     * Each map entry is sent as a query parameter, so callers choose the keys.
     */
    @GET("/api/homepage/searchcity")
    @NotNull
    Call<List<SearchCityDTO>> searchCity(@QueryMap @NotNull Map<String, String> params);
}
