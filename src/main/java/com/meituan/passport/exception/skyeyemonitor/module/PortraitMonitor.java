/*
 * Reports a failed avatar-change flow with its error code and message, under one fixed module and
 * category.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class PortraitMonitor {
    public static void reportPortraitFailure(int errCode, String errMsg) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Nothing is derived; the code and message are passed on as given.
        data.put("code", errCode);
        data.put("message", errMsg);

        ExceptionReporter.report(
            "change_portrait",
            "change_portrait_failed",
            "修改头像桥流程失败",
            data
        );
    }
}
