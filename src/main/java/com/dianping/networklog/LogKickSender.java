/*
 * Derives a numeric app version string once, at construction, and uses it with shared Logan
 * settings to build request headers. Separately, it posts a kick body to /logger/kick.json through
 * the shared HTTP client. The version is the first run of digits and dots in the version name,
 * with the dots removed. It falls back to "0" when nothing matches or anything fails.
 * InstanceHolder keeps one shared instance, created the first time that holder class is used.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.DebugLog;
import com.dianping.networklog.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传请求的头部构建器
 * 负责构建HTTP请求头
 * 管理kick请求的发送和响应处理
 */
public final class LogKickSender {

    /**
     * The version name's digits with the dots removed, as a decimal string, or "0" when none can
     * be parsed.
     */
    public final String appVersion;

    @VisibleForTesting
    public LogKickSender() {
        final Context context = Logan.getContext();
        int appVersion;
        // Any failure here gives 0, including a null version name or a digit run too long for an
        // int.
        try{
            String appVersionName = DeviceInfo.getVersionName(context);
            // The pattern takes the first run of digits that may be separated by dots. For
            // example, "10.2.3-beta" yields "10.2.3", then "1023" once the dots are stripped, so
            // appVersion becomes "1023".
            Pattern p = Pattern.compile("(\\d+\\.?)+");
            Matcher m = p.matcher(appVersionName);
            if (m.find()) {
                appVersionName = m.group().replace(".", "");
                appVersion = Integer.parseInt(appVersionName);
            } else {
                appVersion = 0;
            }
        } catch (Exception e) {
            appVersion = 0;
        }
        this.appVersion = String.valueOf(appVersion);
    }

    /**
     * 发送kick请求
     */
    public final void sendKick(final byte[] action, final Map<String, String> headers) {
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(action);
        final HashMap<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        // putAll runs after the default is set, so a Content-Type supplied in headers replaces the
        // form-encoded one.
        map.putAll(headers);
        DebugLog.log("LoganService");
        DebugLog.log("LoganService");
        String body = LoganHttpClient.InstanceHolder.INSTANCE.doPostRequest("/logger/kick.json", inputStream, map);
        // A null or empty body skips parsing, and a body that is not valid JSON is swallowed.
        if (!TextUtils.isEmpty(body)) {
            try {
                DebugLog.log("LoganService");
                JSONObject rootObject = new JSONObject(body);
                rootObject.optBoolean("success", false);
            } catch (JSONException ignore) {
            }
        }
    }

    @VisibleForTesting
    public final Map<String, String> buildHeaders() {
        Map<String, String> map = new HashMap<>();
        // This Content-Type is binary, unlike the form encoding used in sendKick. appVersion is
        // the value computed in the constructor.
        map.put("Content-Type", "binary/octet-stream");
        map.put("client", "android");
        map.put("appId", String.valueOf(Logan.appid));
        map.put("rv", "2");
        map.put("buildID", Logan.getBuildId());
        map.put("appVersion", appVersion);
        return map;
    }

    /**
     * code starts at -1 until something assigns it.
     */
    public static final class UploadState {
        public int code = -1;
        public boolean ok;
        public String text;
    }

    public static final class InstanceHolder {
        public static final LogKickSender INSTANCE = new LogKickSender();
    }
}
