package com.meituan.crashreporter.crash;

import org.json.JSONObject;

/** Stand-in for the crash reporter SDK's crash record: one reported crash and the facts sent with it. */
public final class CrashRecord {
    public long crashTime;
    public String crashStack;
    public String guid;
    public String appVersion;
    public String deviceId;
    public String extInfo;
    public String options;
    public String channel;
    public String cityId;
    public String appName;
    public String userId;

    public JSONObject toJson() throws org.json.JSONException {
        return new JSONObject()
                .put("crashTime", crashTime).put("crashStack", crashStack).put("guid", guid)
                .put("appVersion", appVersion).put("deviceId", deviceId).put("extInfo", extInfo)
                .put("options", options).put("channel", channel).put("cityId", cityId)
                .put("appName", appName).put("userId", userId);
    }
}
