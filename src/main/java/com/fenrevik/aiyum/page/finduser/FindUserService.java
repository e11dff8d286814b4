package com.fenrevik.aiyum.page.finduser;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.finduser.EpicureRankExtraDTO;
import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * The find-people tab's epicure ranking: one page of user cards of a category in a city; the
 * extra carries the category tabs.
 */
public interface FindUserService {
    @GET("/api/finduser/epicure")
    @NotNull
    Call<PagedResponseX<EpicureRankUserCardDTO, EpicureRankExtraDTO>> getEpicureRank(@QueryMap @NotNull Map<String, String> params);
}
