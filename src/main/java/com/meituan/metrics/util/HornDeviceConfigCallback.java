/*
 * Applies a device configuration delivered as a JSON string. It stores its flags and levels in the
 * "metrics_device_config_sp" preferences and sets the static levels in DeviceUtil. It passes the
 * general and hardware-matched CPU score tables to DeviceUtil.updateCpuScores, persists a
 * non-empty CpuScoreStore.cpuScores, and recomputes a device score. If JSON parsing fails, Gson is
 * used to pull out only "level", and the new score is -1. The stored and static old level change
 * only when that level string is non-empty.
 */
package com.meituan.metrics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.MetricsLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class HornDeviceConfigCallback implements HornCallback {
    public final Context context;
    /**
     * Only used as the old device score in the log line; onChanged never changes it.
     */
    public final double deviceScore;

    public HornDeviceConfigCallback(Context context, double d) {
        this.context = context;
        this.deviceScore = d;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        double cpuScoreFromMMKV;
        String str2;
        // Nothing is read or written when z is false.
        if (!z) {
            return;
        }
        Context context = this.context;
        double d = this.deviceScore;
        boolean z1 = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("metrics_device_config_sp", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // These defaults (false, "unknown", false) are what gets logged when parsing fails before
        // they are set.
        boolean z2 = false;
        String str3 = "unknown";
        try {
            JSONObject jSONObject = new JSONObject(str);
            z2 = jSONObject.optBoolean("enableDeviceScore", false);
            str3 = jSONObject.optString("newLevel");
            z1 = jSONObject.optBoolean("useNewDeviceModel", false);
            // An unknown new level only overwrites the stored one if none was stored yet
            if (DeviceUtil.parseLevel(str3) != DeviceUtil.DeviceLevel.UN_KNOW || !sharedPreferences.contains("newLevel")) {
                edit.putString("newLevel", str3);
            }
            // apply also commits the newLevel put above, since both share this editor; the
            // preference keys differ from the JSON keys.
            edit.putBoolean("enableScore", z2).putBoolean("useNewLevel", z1).apply();
            // optString yields "" when "level" is absent, which later skips the level update.
            str2 = jSONObject.optString("level");
            // Unlike the stored preference, the static new level is set even when it parses as
            // UN_KNOW.
            DeviceUtil.newDeviceLevel = DeviceUtil.parseLevel(str3);
            DeviceUtil.updateCpuScores(jSONObject.optJSONObject("cpuPartScores"));
            JSONObject hardwareScores = jSONObject.optJSONObject("cpuHardwareScores");
            if (hardwareScores != null) {
                String hardwareName;
                try {
                    // If reading the hardware name fails, the per-hardware scores are skipped.
                    hardwareName = DeviceUtil.getHardwareName();
                } catch (IOException e) {
                    Logan.w("DeviceUtil processHornCallback getHardwareName failed:" + e, 3);
                    MetricsLog.errorThrowable("DeviceUtil", "processHornCallback getHardwareName failed: ", e);
                    hardwareName = null;
                }
                // Apply the scores configured for this device's CPU hardware, if any
                if (!TextUtils.isEmpty(hardwareName)) {
                    // Only the first key exactly equal to the hardware name is used, and it is
                    // applied after the general cpuPartScores.
                    Iterator<String> keys = hardwareScores.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.equals(hardwareName)) {
                            DeviceUtil.updateCpuScores(hardwareScores.optJSONObject(key));
                            break;
                        }
                    }
                }
            }
            // Skipping an empty table means no empty score map is ever written to this storage.
            if (!CpuScoreStore.cpuScores.isEmpty()) {
                CIPStorageCenter.instance(context, "cpu_part_scores").setObject("cpuPartScores", CpuScoreStore.cpuScores, DeviceUtil.cpuScoresSerializer);
            }
            cpuScoreFromMMKV = CpuScoreStore.calculateDeviceScore(context);
        } catch (JSONException unused) {
            // Fall back to reading only the old level from the config
            try {
                // Gson reads str as a map and takes its "level" entry; a missing entry or
                // unparsable text throws, ending in "" so the old level is kept.
                str2 = ((HashMap) new Gson().fromJson(str, new HashMapTypeToken().getType())).get("level").toString();
            } catch (Exception e) {
                MetricsLog.error("Metricx", e.getMessage());
                str2 = "";
            }
            // -1 marks that no new score was computed on this path.
            cpuScoreFromMMKV = -1.0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("processHornCallback enableDeviceScore:");
        sb.append(z2);
        sb.append("，useNewDeviceModel:");
        sb.append(z1);
        sb.append("，newLevel:");
        sb.append(str3).append("，oldLevel:").append(str2).append("，oldDeviceScore:");
        sb.append(d);
        sb.append("，newDeviceScore:");
        sb.append(cpuScoreFromMMKV);
        sb.append("，cpuScoresFromHorn:");
        sb.append(CpuScoreStore.cpuScores);
        MetricsLog.info("DeviceUtil", sb.toString());
        // An empty level leaves DeviceUtil.deviceLevel and the stored "level" untouched.
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        DeviceUtil.deviceLevel = DeviceUtil.parseLevel(str2);
        edit.putString("level", str2).apply();
    }
}
