/*
 * Reports a face-login failure under the module face_login and sorts it into one of three
 * categories.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.ExceptionClassifier;
import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸登录监控
 */
public final class FaceLoginMonitor {
    public static void reportFaceLoginFailure(ApiException e) {
        // 拼装上报参数
        Map<String, Object> data = new HashMap<String, Object>();
        // e must be non-null, because it is dereferenced without a check.
        data.put("code", e.code);
        data.put("message", e.getMessage());
        data.put("type", e.type);

        // 计算场景
        String eventName;
        // The checks run in order, so a passport-exception code wins even when the exception is
        // also a risk denial. face_login_other is used only when neither check matches.
        if (ExceptionClassifier.isPassportException(e.code)) {
            eventName = "face_login_passport_exception";
        } else if (ExceptionClassifier.isRiskDeny(e)) {
            eventName = "face_login_risk_deny";
        } else {
            eventName = "face_login_other";
        }

        ExceptionReporter.report("face_login", eventName, "人脸登录失败", data);
    }
}
