/*
 * Retrofit-style interface with one GET endpoint that fetches a hometown page using query
 * parameters the caller supplies.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.HometownPageDTO;

import java.util.Map;

public interface HometownService {
    @GET("/api/user/hometown/query")
    Call<HometownPageDTO> queryHometown(@QueryMap Map<String, String> map);
}
