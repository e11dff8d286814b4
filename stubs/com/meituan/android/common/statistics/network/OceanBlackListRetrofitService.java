package com.meituan.android.common.statistics.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

/** Stand-in for the statistics SDK's retrofit service of the page blacklist files (index, then each file). */
public interface OceanBlackListRetrofitService {
    @GET
    Call<ResponseBody> getBlackConfig(@Url String url);

    @GET
    Call<ResponseBody> downloadBlackFile(@Url String url);
}
