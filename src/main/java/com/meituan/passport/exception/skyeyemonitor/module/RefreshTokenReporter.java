/*
 * Reports a failed token refresh to ExceptionReporter under the refresh_token module and picks the
 * sub-type from the exception's code. For an ApiException, the report carries a map of its code,
 * message and type. Any other throwable is reported as the generic other failure, with the same
 * fixed description and no extra data.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;

public final class RefreshTokenReporter {
    public static void reportRefreshTokenFailure(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            HashMap hashMap = new HashMap();
            hashMap.put("code", Integer.valueOf(apiException.code));
            hashMap.put("message", apiException.getMessage());
            hashMap.put("type", apiException.type);
            int i = apiException.code;
            String str = "refresh_token_failed_other";
            // Code 401 selects the _401 sub-type and 403 selects _403. Any other code, such as
            // 500, keeps the _other default.
            if (i != 401) {
                if (i == 403) {
                    str = "refresh_token_failed_403";
                }
            } else {
                str = "refresh_token_failed_401";
            }
            String str2 = "刷新失败";
            ExceptionReporter.report("refresh_token", str, str2, (HashMap<String, Object>) hashMap);
            return;
        }
        ExceptionReporter.report("refresh_token", "refresh_token_failed_other", "刷新失败", (HashMap<String, Object>) null);
    }
}
