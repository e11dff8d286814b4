package com.meituan.android.common.statistics.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** Stand-in for the statistics SDK's retrofit service of the mock (debug) event receiver. */
public interface MockApiRetrofitService {
    @POST
    Call<ResponseBody> postMockData(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
