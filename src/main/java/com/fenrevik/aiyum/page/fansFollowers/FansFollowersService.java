/*
 * Declares the two paged GET endpoints, one for the fans list and one for the followed list. Both
 * take their query parameters as a map and return a PagedResponse of UserInfoDTO.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.Map;

public interface FansFollowersService {
    
    /**
     * 获取粉丝列表
     */
    @GET("/api/user/interact/follower/list")
    Call<PagedResponse<UserInfoDTO>> getFansList(@QueryMap Map<String, String> params);
    
    /**
     * 获取关注列表
     */
    @GET("/api/user/interact/followed/list")
    Call<PagedResponse<UserInfoDTO>> getFollowList(@QueryMap Map<String, String> params);
}
