/*
 * Declares the feed HTTP endpoints as GET calls whose query string is built from the given map.
 * Four of them return paged FeedInfoDTO lists (follow, suggest, history, topic). getFeedFrame
 * returns the filter frame, which FeedFragment requests with an empty map.
 */
package com.fenrevik.aiyum.page.feed;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.FeedFilterInfoDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.Map;

public interface FeedService {
    @GET("/api/feed/follow")
    Call<PagedResponse<FeedInfoDTO>> getFollowFeedList(@QueryMap Map<String, String> params);

    @GET("/api/feed/suggest")
    Call<PagedResponse<FeedInfoDTO>> getSuggestFeedList(@QueryMap Map<String, String> params);

    @GET("api/feed/suggestframe")
    Call<FeedFilterInfoDTO> getFeedFrame(@QueryMap Map<String, String> params);

    @GET("/api/poi/feedlist/history")
    Call<PagedResponse<FeedInfoDTO>> getHistoryFeedList(@QueryMap Map<String, String> params);

    @GET("/api/feed/topic")
    Call<PagedResponse<FeedInfoDTO>> getTopicFeedList(@QueryMap Map<String, String> params);
}
