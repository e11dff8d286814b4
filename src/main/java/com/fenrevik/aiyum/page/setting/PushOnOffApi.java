/*
 * Declares the push on/off endpoints for the Retrofit-style client. A GET returns the current
 * state as PushOnOffDTO, and a POST sends a PushOnOffUpdateRequest and returns CommonResultDTO.
 */
package com.fenrevik.aiyum.page.setting;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.PushOnOffDTO;

import org.jetbrains.annotations.NotNull;

/**
 * 推送开关相关 API（获取和更新）
 */
public interface PushOnOffApi {
    @GET("/api/push/onoff/get")
    @NotNull
    Call<PushOnOffDTO> getOnOff();

    @POST("/api/push/onoff/update")
    @NotNull
    Call<CommonResultDTO> updateOnOff(@Body @NotNull PushOnOffUpdateRequest request);
}
