package com.meituan.android.common.locate.platform.logs;

import android.content.Context;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the maker's locate SDK log reporter: sends a located point to the babel log. */
public final class LogReporter {
    /** Whether the app held a location permission at the last delivered location. */
    public static volatile boolean hasPermission;

    private LogReporter() {
    }

    public static void reportPoint(MtLocation location) {
        if (location == null) return;
        Babel.reportWithTag("locate_point", LogUtils.toJson(location, System.currentTimeMillis()).toString(), null);
    }

    /** Sends numbered labels under a report tag to the babel log. */
    public static void report(Context context, Map<Integer, String> labels, int tag) {
        if (labels == null) return;
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, String> entry : labels.entrySet()) json.put(String.valueOf(entry.getKey()), entry.getValue());
        } catch (org.json.JSONException ignored) {
            // keys are never null
        }
        Babel.reportWithTag("locate_report_" + tag, json.toString(), null);
    }
}
