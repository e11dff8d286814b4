/*
 * Logs the outcome of the push permission report request. A request counts as successful only when
 * the HTTP response succeeded and the body's success flag is true; every other outcome, including
 * a transport failure, is only logged.
 */
package com.fenrevik.aiyum.feature.push

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.foundation.log.LogHelper

private const val TAG = "YumPushTokenReporter"

class PushPermissionReportCallback : com.sankuai.meituan.retrofit2.h<CommonResultDTO> {
    override fun onFailure(call: Call<CommonResultDTO>, t: Throwable) {
        LogHelper.log(TAG, "reportPushPermission request failed: ${t.message}")
    }

    override fun onResponse(call: Call<CommonResultDTO>, response: Response<CommonResultDTO>) {
        val body = response.body()
        // body() can be null, and the safe call sends a missing body to the fail branch, which
        // then logs success=null.
        if (response.isSuccessful && body?.success == true) {
            LogHelper.log(TAG, "reportPushPermission success")
        } else {
            LogHelper.log(TAG, "reportPushPermission fail success=${body?.success}")
        }
    }
}
