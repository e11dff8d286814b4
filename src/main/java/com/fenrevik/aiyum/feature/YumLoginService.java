package com.fenrevik.aiyum.feature;

import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.LoginInfoDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/** The app server's account calls: sign in with the passport user, read the user, delete the account. */
public interface YumLoginService {
    /** Signs in to the app with the passport user id (mtUserId). */
    @POST("/api/user/login")
    Call<LoginInfoDTO> yumLogin(@Body Map<String, ?> params);

    /** Deletes the signed-in account (action=destroy). */
    @POST("/api/user/destroy")
    Call<CommonResultDTO> destroy(@Body Map<String, ?> params);

    @GET("/api/user/self/info")
    Call<UserInfoDTO> getYumUserInfo();
}
