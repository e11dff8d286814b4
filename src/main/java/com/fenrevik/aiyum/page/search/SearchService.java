package com.fenrevik.aiyum.page.search;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.data.search.QuerySearchDTO;
import com.fenrevik.aiyum.data.search.SearchExtraInfoDTO;
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO;
import com.fenrevik.aiyum.data.search.SearchStartupDTO;
import com.fenrevik.aiyum.data.search.SearchSuggestionDTO;
import com.fenrevik.aiyum.data.UserSearchDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Declares the search HTTP endpoints. Most take a caller-built query map and return paged
 * responses. Suggestions and startup take their query parameters as explicit strings instead.
 */
public interface SearchService {
    @GET("/api/search/v2/searchpoi")
    @NotNull
    Call<PagedResponse<PoiSearchDTO>> searchPoiList(@QueryMap @NotNull Map<String, String> queryParams);

    @GET("/api/search/v2/searchpoi")
    @NotNull
    Call<PagedResponse<SearchRelatedPoiDTO>> searchPoiListV2(@QueryMap @NotNull Map<String, String> queryParams);

    @GET("/api/search/v2/searchalbum")
    @NotNull
    Call<PagedResponse<AlbumCardDTO>> searchAlbumList(@QueryMap @NotNull Map<String, String> queryParams);

    @GET("/api/search/userlist")
    @NotNull
    Call<PagedResponse<UserSearchDTO>> searchUserList(@QueryMap @NotNull Map<String, String> queryParams);

    @GET("/api/search/v2/searchsuggest")
    @NotNull
    Call<PagedResponse<SearchSuggestionDTO>> getSearchSuggestions(@Query("keyword")
                                                                  @NotNull String keyword,
                                                                  @Query("yumSessionId")
                                                                  @NotNull String yumSessionId);

    @GET("/api/search/v2/searchresult")
    @NotNull
    Call<PagedResponseX<SearchRelatedPoiDTO, SearchExtraInfoDTO>> searchAllResult(@QueryMap @NotNull Map<String, String> queryParams);

    /**
     * This endpoint is under the user API, not the search API.
     */
    @GET("/api/user/poilist/detail")
    @NotNull
    Call<PagedResponse<PoiListItemDTO>> getPoiListDetail(@QueryMap @NotNull Map<String, String> queryParams);

    @GET("/api/search/v2/searchstartup")
    @NotNull
    Call<SearchStartupDTO> getSearchStartup(@Query("yumSessionId")
                                            @NotNull String yumSessionId);

    /**
     * Returns paged query-intent results.
     */
    @GET("/api/search/intentlist")
    @NotNull
    Call<PagedResponse<QuerySearchDTO>> searchIntentList(@QueryMap @NotNull Map<String, String> queryParams);
}
