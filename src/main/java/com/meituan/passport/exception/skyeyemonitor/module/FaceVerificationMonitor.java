/*
 * Reports a face verification failure. The caller supplies the category as type, while the module
 * and description stay fixed.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸验证上报模块
 */
public final class FaceVerificationMonitor {
    public static void reportVerificationFailure(int errCode, String errMsg, String type) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Only the code and message are sent, exactly as given; no exception object is involved.
        data.put("code", errCode);
        data.put("message", errMsg);

        ExceptionReporter.report("face_verification", type, "人脸验证失败", data);
    }
}
