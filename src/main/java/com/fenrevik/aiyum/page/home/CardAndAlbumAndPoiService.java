/*
 * Declares the HTTP endpoints behind the home page: the card list, a check for whether the feed
 * should refresh, and a paged list of recommended POIs. Callers get an instance from
 * YumNetworkService and enqueue the returned Call objects.
 */
package com.fenrevik.aiyum.page.home;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.CheckRefreshDTO;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.data.home.HomepageCardDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.util.List;
import java.util.Map;

/**
 * 首页相关API服务<br>
 * 包含首页卡片、刷新检查、POI列表等接口
 */
interface CardAndAlbumAndPoiService {

    @GET("/api/homepage/homepagecard")
    Call<List<HomepageCardDTO>> getHomepageCardList(@QueryMap Map<String, String> extraParams);

    @GET("/api/homepage/checkRefresh")
    Call<CheckRefreshDTO> checkRefresh();

    /**
     * The page holds PoiCardVO items, with HomePageFilterInfoDTO as extra data; callers put keys
     * such as limit, offset and queryId in the query map.
     */
    @GET("/api/homepage/recommendv6")
    Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> getRecomendPoiList(@QueryMap Map<String, String> queryMap);
}
