/*
 * Builds recommended-POI calls for PagedRequestManager. Each call merges the manager's per-page
 * parameters with this provider's fixed map and sends them to getRecomendPoiList.
 */
package com.fenrevik.aiyum.page.home;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.data.HomePageFilterInfoDTO;
import com.fenrevik.aiyum.data.PoiCardVO;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates API calls for fetching recommend POI list with extra fixed parameters.
 */
public final class RecommendCallProvider implements PagedRequestManager.CallProvider<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> {

    public final Map params;
    public final CardAndAlbumAndPoiService service;

    public RecommendCallProvider(Map map, CardAndAlbumAndPoiService cardAndAlbumAndPoiService) {
        this.params = map;
        this.service = cardAndAlbumAndPoiService;
    }

    /**
     * 请求参数合并
     */
    @Override
    public final Call<PagedResponseX<PoiCardVO, HomePageFilterInfoDTO>> createCall(Map<String, String> params) {
        Map map = this.params;
        CardAndAlbumAndPoiService service = this.service;
        // Per-page params are copied first and the fixed ones put afterwards, so a fixed key
        // overrides a per-page key of the same name. Example: fixed queryId "a" beats a page's
        // queryId "b". The caller's map is left untouched.
        HashMap hashMap = new HashMap(params);
        hashMap.putAll(map);
        return service.getRecomendPoiList(hashMap);
    }
}
