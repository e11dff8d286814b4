/*
 * Reports a failed face-login application and uses the category to separate risk-control denials
 * from other failures.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public final class FaceLoginApplyMonitor {
    public static void reportFaceLoginApply(ApiException e) {
        // 拼装上报参数
        Map<String, Object> data = new HashMap<String, Object>();
        // The exception is read without a null check, so callers must pass a non-null one.
        data.put("code", e.code);
        data.put("message", e.getMessage());
        data.put("type", e.type);

        // 计算场景
        String eventName = ExceptionClassifier.isRiskDeny(e) ?
            "face_login_apply_risk_deny" : "face_login_failed";

        // isRiskDeny chooses between face_login_apply_risk_deny and face_login_failed; the module
        // stays face_login_apply either way.
        ExceptionReporter.report("face_login_apply", eventName, "人脸登录失败", data);
    }
}
