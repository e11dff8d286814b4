package com.meituan.passport.pojo;

import java.util.Map;

/**
 * Stand-in for the maker's passport LogoutInfo: who asked for a logout and why (the native page and
 * the error code that caused it), with optional extra values.
 */
public class LogoutInfo {
    public final String source;
    public final NativeUrlData nativeUrlData;
    public final Map<String, String> extra;

    public LogoutInfo(String source, NativeUrlData nativeUrlData, Map<String, String> extra) {
        this.source = source;
        this.nativeUrlData = nativeUrlData;
        this.extra = extra;
    }

    /** The component that asked for the logout. */
    public String getComponentName() {
        return source;
    }

    /** The page (native url path) where the logout was asked for. */
    public String getLogoutScene() {
        return nativeUrlData == null ? "" : nativeUrlData.path;
    }

    /** The extra values as a JSON object. */
    public String getLogoutExtraInfo() {
        return extra == null ? "" : new org.json.JSONObject(extra).toString();
    }

    public static class NativeUrlData {
        public final String path;
        public final int code;

        public NativeUrlData(String path, int code) {
            this.path = path;
            this.code = code;
        }
    }
}
