/*
 * Wraps one ApplicationExitInfo record, with an optional trace text, as a metric named
 * mobile.exit.info that counts each exit once. Its data is delivered through putExitFields, which
 * copies the record's fields into the caller's map. fillJson writes nothing, so toString gives an
 * empty JSON object.
 */
package com.meituan.metrics.model;

import android.app.ApplicationExitInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.metrics.exitinfo.ExitInfoManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExitInfoModel extends MetricModel {

    @NonNull
    public final ApplicationExitInfo exitInfo;
    public String trace;

    public ExitInfoModel(ApplicationExitInfo exitInfo, String trace) {
        this.exitInfo = exitInfo;
        this.trace = trace;
    }

    @Override
    public final void fillJson(JSONObject json) throws JSONException {
    }

    @Override
    public final String getName() {
        return "mobile.exit.info";
    }

    @Override
    public final double getValue() {
        return 1;
    }

    @Override
    public final String getCategory() {
        return null;
    }

    public final void putExitFields(Map<String, Object> map) {
        // ApplicationExitInfo exists only from Android R (API 30); on older versions the map is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            map.put("crash_process", exitInfo.getProcessName());
            map.put("description", exitInfo.getDescription());
            map.put("importance", exitInfo.getImportance());
            map.put("pss", exitInfo.getPss());
            map.put("rss", exitInfo.getRss());
            map.put("status", exitInfo.getStatus());
            // The numeric reason code is stored as the name ExitInfoManager returns for it, not as
            // the raw number.
            map.put("reason", ExitInfoManager.getInstance().getExitReasonName(exitInfo.getReason()));
            map.put("timestamp", exitInfo.getTimestamp());
            // A null or empty trace adds no trace key at all.
            if (!TextUtils.isEmpty(trace)) {
                map.put("trace", trace);
            }
        }
    }
}
