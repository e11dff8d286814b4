/** Stand-in for the maker's map foundation: the retrofit service of a starship channel (headers, query, optional raw body). */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.l0;

import java.util.Map;

public interface IStarShipAPI {
    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> query);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> query);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> query, @Body l0 body);
}
