/** Stand-in for the statistics SDK's retrofit service of the event report endpoints (batched and quick reports). */
package com.meituan.android.common.statistics.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

public interface ReportApiRetrofitService {
    @POST
    Call<NetworkController.RealResponse> postData(@Url String url, @Body RequestBody body);

    @POST
    Call<NetworkController.RealResponse> postQuickData(@Url String url, @Body RequestBody body);
}
