/*
 * Copies a LocatePoint's fields into a caller-supplied JSONObject under fixed keys, adding the
 * optional height and poi only when their conditions hold.
 */
package com.meituan.android.common.locate.util;

import android.text.TextUtils;

import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.reporter.LocateReporter;

import org.json.JSONObject;

public final class LocatePointJsonUtils {

    /**
     * Writes into the given object, replacing any values already stored under these keys.
     */
    public static void writeToJson(LocatePoint point, JSONObject json) throws Exception {
        json.put("id", point.id);
        json.put("latitude", point.latitude);
        json.put("longitude", point.longitude);
        json.put("accuracy", point.accuracy);
        // Height is written only when the reporter switch is on and the point came from the "gps"
        // source.
        if (LocateReporter.ReporterSwitches.instance.enableHeight) {
            if ("gps".equals(point.source)) {
                json.put("height", point.altitude);
            }
        }
        json.put("type", point.type);
        json.put("source", point.source);
        json.put("session", point.session);
        json.put("speed", point.speed);
        json.put("fdId", point.fdId);
        // A null or empty poi leaves the key out altogether.
        if (!TextUtils.isEmpty(point.poi)) {
            json.put("poi", point.poi);
        }
    }
}
