/*
 * Declares the single endpoint that updates a user's hometown. It posts the request object as the
 * body and returns a Call yielding a common result.
 */
package com.fenrevik.aiyum.page.register;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.page.edituserinfo.UpdateUserHometownRequestDTO;

import org.jetbrains.annotations.NotNull;

public interface HometownRegisterService {
    @POST("/api/user/hometown/update")
    @NotNull
    Call<CommonResultDTO> updateHometown(@Body @NotNull UpdateUserHometownRequestDTO requestDTO);
}
