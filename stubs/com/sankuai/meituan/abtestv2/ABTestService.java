/** Stand-in for the maker's A/B-test SDK: the retrofit service that fetches a layer's strategies. */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

public interface ABTestService {
    @GET("abtest/strategies")
    Call<ABTestResponseBody> getStrategiesFromArena(@Query("platform") String platform,
            @Query("uuid") String uuid, @Query("layerId") String layerId, @Query("cityId") String cityId,
            @Query("userId") String userId, @Query("debug") boolean debug);
}
