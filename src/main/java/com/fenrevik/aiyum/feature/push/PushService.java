/*
 * Declares two Retrofit POST endpoints that upload the push permission state and the push token;
 * each method only builds a Call, which sends nothing until it is enqueued or executed.
 */
package com.fenrevik.aiyum.feature.push;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CommonResultDTO;

import org.jetbrains.annotations.NotNull;

/** 消息推送相关 API */
public interface PushService {

    @POST("/api/push/permission/report")
    @NotNull Call<CommonResultDTO> reportPushPermission(@Body @NotNull ReportPushPermissionRequest body);

    @POST("/api/push/pushtoken")
    @NotNull Call<CommonResultDTO> reportPushToken(@Body @NotNull ReportPushTokenRequest body);

}
