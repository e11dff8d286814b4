/*
 * Declares one follow-or-unfollow endpoint whose body is a string map. Because the interface is
 * package-private, it is visible only inside this package.
 */
package com.fenrevik.aiyum.operation;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CommonResultDTO;

import java.util.Map;

interface FollowService {
    @POST("/api/user/interact/followorunfollow")
    Call<CommonResultDTO> followOrUnfollow(@Body Map<String, String> params);
}
