/*
 * Estimates byte sizes of HTTP requests, responses, header maps and string maps by concatenating
 * their text and counting its encoded bytes, and parses per-id sample rates from JSON into a map.
 */
package com.dianping.monitor.impl;

import android.text.TextUtils;

import com.dianping.monitor.MonitorLog;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetworkSizeUtils {

    public static int estimateRequestSize(URLConnection urlConnection) {
        int i = 0;
        try {
            // If the URL step throws, the header total already summed is returned; if the header
            // step throws, the result is 0.
            i = estimateHeaderSize(urlConnection.getRequestProperties());
            i += urlConnection.getURL().toString().getBytes().length;
        } catch (Throwable th) {
            MonitorLog.logError(th);
        }
        return i;
    }

    public static int estimateResponseSize(URLConnection urlConnection) {
        int i = 0;
        try {
            i = estimateHeaderSize(urlConnection.getHeaderFields());
            // getContentLength is -1 when the length is unknown, so only positive values are added
            // and such a response counts header bytes alone.
            int contentLength = urlConnection.getContentLength();
            if (contentLength > 0) {
                i += contentLength;
            }
        } catch (Throwable th) {
            MonitorLog.logError(th);
        }
        return i;
    }

    public static int estimateHeaderSize(Map<String, List<String>> map) {
        if (map == null || map.size() == 0) {
            return 0;
        }
        // Names and values are joined with no separators or line breaks: {"Host": ["a.b"]} becomes
        // "Hosta.b", which is 7 bytes.
        StringBuilder sb = new StringBuilder();
        for (String str : map.keySet()) {
            // HttpURLConnection header maps can hold a null key for the status line; null keys and
            // null values are skipped here.
            if (str != null) {
                sb.append(str);
                List<String> list2 = map.get(str);
                if (list2 != null) {
                    for (String str2 : list2) {
                        if (str2 != null) {
                            sb.append(str2);
                        }
                    }
                }
            }
        }
        return sb.toString().getBytes().length;
    }

    public static int estimateMapSize(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        for (String str : map.keySet()) {
            // Unlike the header version, a null key or value is appended by StringBuilder as
            // "null" and counts as 4 bytes.
            sb.append(str);
            sb.append(map.get(str));
        }
        return sb.toString().getBytes().length;
    }

    // Sample rates are stored per mille, keyed by lower-cased id.
    public static void parseSampleRates(JSONArray jSONArray, Map<String, Integer> map) {
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject == null) {
                    continue;
                }
                String optString = optJSONObject.optString("id");
                // A sample of 0.25 becomes 250; the cast truncates, so 0.0005 becomes 0, and a
                // missing sample (NaN) also becomes 0.
                int optDouble = (int) (optJSONObject.optDouble("sample") * 1000.0d);
                // Entries with an empty id are dropped, and ids that match after lower-casing
                // overwrite earlier ones.
                if (!TextUtils.isEmpty(optString)) {
                    map.put(optString.toLowerCase(), Integer.valueOf(optDouble));
                }
            }
        }
    }
}
