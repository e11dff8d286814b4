/*
 * Parses a JSON response body into verification info. It accepts the body only when yodaCode is
 * 406, yodaReady is "native", and customData holds a non-empty requestCode. A failed check or a
 * JSON error gives null, not an exception. isValid repeats the code and requestCode checks on an
 * instance.
 */
package com.meituan.android.risk.mapi.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class MtsiInfo {
    public static final String YODA_CODE_KEY_NEW = "yodaCode";
    public static final String YODA_CODE_KEY_OLD = "code";
    public static final int YODA_CODE_VALUE = 406;
    // 新版mapi http状态码返回418，旧版本452
    public static final int YODA_HTTP_CODE_NEW = 418;
    public static final int YODA_HTTP_CODE_OLD = 452;
    public static final String CUSTOM_CODE_KEY = "customData";
    public static final String REQUEST_CODE_KEY = "requestCode";
    /**
     * The default of -1 makes a newly constructed instance fail isValid until a code is assigned.
     */
    public int yodaCode = -1;
    /**
     * parse never sets this field, so it stays 0 unless a caller assigns it.
     */
    public int httpCode;
    public String requestCode = null;
    public String yodaReady = null;

    public MtsiInfo() {
    }

    public boolean isValid() {
        return yodaCode == YODA_CODE_VALUE && !TextUtils.isEmpty(requestCode);
    }

    public static MtsiInfo parse(String in) {
        if (TextUtils.isEmpty(in)) {
            return null;
        }
        try {
            // 获取yodaCode字段
            JSONObject jsonObject = new JSONObject(in);
            // Only the new key is read here; parse does not use YODA_CODE_KEY_OLD.
            if (!jsonObject.has(YODA_CODE_KEY_NEW)) {
                return null;
            }
            int code = jsonObject.getInt(YODA_CODE_KEY_NEW);
            if (code != YODA_CODE_VALUE) {
                return null;
            }

            // 获取yodaReady字段
            String yodaReady = jsonObject.optString("yodaReady", null);
            if(!"native".equals(yodaReady)) return null;

            // 获取customData
            if (!jsonObject.has(CUSTOM_CODE_KEY)) {
                return null;
            }
            JSONObject customData = jsonObject.getJSONObject(CUSTOM_CODE_KEY);
            if (customData == null) {
                return null;
            }

            // 获取requestCode
            if (!customData.has(REQUEST_CODE_KEY)) {
                return null;
            }
            // getString also turns a non-string value into text, so a numeric requestCode passes
            // as its string form.
            String requestCode = customData.getString(REQUEST_CODE_KEY);
            if (TextUtils.isEmpty(requestCode)) {
                return null;
            }

            MtsiInfo result = new MtsiInfo();
            result.yodaCode = code;
            result.requestCode = requestCode;
            result.yodaReady = yodaReady;
            return result;
        } catch (Exception e) {
        }
        return null;
    }
}
