package com.meituan.android.common.statistics.utils;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;

/** Stand-in for the statistics SDK's codec helpers: hex/xor arithmetic, location encoding and the dictionary form of a report. */
public final class CodecUtils {
    private CodecUtils() {
    }

    /** Null-safe, trimmed, lower-case text. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.US);
    }

    public static long hexToLong(String hex) {
        return Long.parseLong(hex, 16);
    }

    /** Xors two hex strings digit by digit (right-aligned); the result has the longer input's length. */
    public static String xorHex(String a, String b) {
        if (a == null || b == null) {
            return null;
        }
        int len = Math.max(a.length(), b.length());
        StringBuilder out = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            int ia = i - (len - a.length());
            int ib = i - (len - b.length());
            int da = ia >= 0 ? Character.digit(a.charAt(ia), 16) : 0;
            int db = ib >= 0 ? Character.digit(b.charAt(ib), 16) : 0;
            if (da < 0 || db < 0) {
                return null;
            }
            out.append(Character.forDigit(da ^ db, 16));
        }
        return out.toString();
    }

    /** "lat,lng" in Base64, so the coordinates don't travel as plain numbers. */
    public static String encodeLocation(String latitude, String longitude) {
        String text = latitude + "," + longitude;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Encodes a "lat"/"lng" pair of the environment as one "loc" entry. */
    public static void prepareEnvironment(JSONObject environment) throws JSONException {
        if (environment.has("lat") || environment.has("lng")) {
            Object lat = environment.remove("lat");
            Object lng = environment.remove("lng");
            environment.put("loc", encodeLocation(String.valueOf(lat), String.valueOf(lng)));
        }
    }

    /** Marks whether the report is sent in dictionary form (read back by the send task). */
    public static void prepareDict(JSONObject environment, boolean useDict) throws JSONException {
        environment.put("lx_dict", useDict);
    }

    /** Dictionary form: the top-level keys in "dict" and their values in the same order in "vals". */
    public static String toDictString(JSONObject json) throws JSONException {
        JSONArray dict = new JSONArray();
        JSONArray vals = new JSONArray();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("lx_dict".equals(key)) {
                continue;
            }
            dict.put(key);
            vals.put(json.get(key));
        }
        JSONObject out = new JSONObject();
        out.put("dict", dict);
        out.put("vals", vals);
        return out.toString();
    }
}
