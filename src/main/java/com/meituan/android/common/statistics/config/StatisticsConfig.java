/*
 * Process-wide holder for remote Horn configuration. The callbacks in this package write parsed
 * payload values into configMap, either through applyLinkConfig and applyStreamConfig or directly.
 * The getters here read the map back with instanceof checks and defaults, so a missing, null or
 * wrongly typed value yields the default instead of an exception. A link config update through the
 * reload callbacks also schedules a BlacklistDownloadTask keyed by the union id.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.statistics.StatisticsCore;
import com.meituan.android.common.statistics.StatisticsManager;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsConfig {
    public static StatisticsConfig instance;
    public static AtomicBoolean initializing = new AtomicBoolean(false);
    public static volatile boolean initialized = false;
    /**
     * Extra parameters handed to Horn.register with each main-process registration.
     */
    public HashMap hornParams;
    /**
     * Values are typed as Object because callbacks store Boolean, Integer and JSONArray entries;
     * each getter checks the type before casting.
     */
    public Map<String, Object> configMap;
    public Context context;

    public StatisticsConfig(Context context2) {
        this.context = context2;
    }

    /**
     * Returns one shared instance; only the first caller's context is stored, and contexts from
     * later calls are ignored.
     */
    public static synchronized StatisticsConfig getInstance(Context context2) {
        StatisticsConfig statisticsConfig;
        synchronized (StatisticsConfig.class) {
            if (instance == null) {
                instance = new StatisticsConfig(context2);
            }
            statisticsConfig = instance;
        }
        return statisticsConfig;
    }

    /**
     * Horn.accessCache is called in every process, while Horn.register with hornParams is called
     * only in the main process, as decided by ProcessUtils.
     */
    public final void registerHornCallback(String str, HornCallback hornCallback) {
        Horn.debug(this.context, str, false);
        Horn.accessCache(str, hornCallback);
        if (ProcessUtils.isMainProcess(this.context)) {
            Horn.register(str, hornCallback, this.hornParams);
        }
    }

    /**
     * getJSONArray and getInt throw when a key is missing or mistyped, and the exception is
     * swallowed; because the whitelist is stored first, a payload with a valid whitelist but no
     * integer switch updates only the whitelist and never sets the ready flag.
     */
    public static void applyStreamConfig(StatisticsConfig statisticsConfig, boolean z, String str, boolean z2) {
        if (z && !TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                statisticsConfig.configMap.put("business_whitelist", jSONObject.getJSONArray("business_whitelist"));
                statisticsConfig.configMap.put("stream_degradation_switch", jSONObject.getInt("stream_degradation_switch"));
                if (z2) {
                    statisticsConfig.configMap.put("stream_business_whitelist_ready", Boolean.TRUE);
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Reads index i of the lx_raptor_sampleRate array, e.g. [0.5, 0.1, 0.01] with i = 2 gives
     * 0.01; a missing map or key, a non-array value, an out-of-range index or a non-numeric
     * element all give d.
     */
    public final double getSampleRate(int i, double d) {
        try {
            Map<String, Object> map = this.configMap;
            Object value;
            if (map != null) {
                value = map.get("lx_raptor_sampleRate");
            } else {
                value = null;
            }
            if (value instanceof JSONArray) {
                return ((JSONArray) value).optDouble(i, d);
            }
        } catch (Exception unused) {
        }
        return d;
    }

    /**
     * Uses the third slot of the sample-rate array, falling back to 0.0001.
     */
    public final double getDefaultSampleRate() {
        return getSampleRate(2, 1.0E-4d);
    }

    /**
     * Returns the stored array itself, or null when no array has been stored.
     */
    public final JSONArray getBusinessWhitelist() {
        try {
            Map<String, Object> map = this.configMap;
            Object value;
            if (map != null) {
                value = map.get("business_whitelist");
            } else {
                value = null;
            }
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * Each entry of logan_black_config is a pair array; it matches when str equals the first
     * element and str2 equals data_sdk_ followed by the second, e.g. ["a", "b"] matches ("a",
     * "data_sdk_b"). Non-array entries and arrays shorter than two are skipped.
     */
    public final boolean isLoganBlacklisted(String str, String str2) {
        Map<String, Object> map = this.configMap;
        Object value;
        if (map != null) {
            value = map.get("logan_black_config");
        } else {
            value = null;
        }
        if (value instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) value;
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    Object opt = jSONArray.opt(i);
                    if (opt instanceof JSONArray) {
                        JSONArray jSONArray2 = (JSONArray) opt;
                        if (jSONArray2.length() >= 2 && str != null && str.equals(jSONArray2.opt(0)) && ("data_sdk_" + jSONArray2.opt(1)).equals(str2)) {
                            return true;
                        }
                    }
                } catch (Exception unused) {
                }
            }
        }
        return false;
    }

    public final boolean isStreamDegraded() {
        boolean z = false;
        try {
            Map<String, Object> map = this.configMap;
            Object value;
            if (map != null) {
                value = map.get("stream_degradation_switch");
            } else {
                value = null;
            }
            // Only an Integer exactly equal to 1 counts as degraded; 0, any other value or a
            // missing key means not degraded.
            if (value instanceof Integer && ((Integer) value).intValue() == 1) {
                z = true;
            }
        } catch (Exception unused) {
        }
        return z;
    }

    /**
     * Defaults to enabled when no lx_dict value has been stored.
     */
    public final boolean isLxDictEnabled() {
        return getBoolean("lx_dict", true);
    }

    public static boolean getBooleanOr(@Nullable Map<String, Object> map, @Nullable String str, boolean z) {
        Object obj;
        if (map != null) {
            obj = map.get(str);
        } else {
            obj = null;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return z;
    }

    /**
     * Returns -1 when the map is null or the value is absent or not an Integer, so this fallback
     * cannot be told apart from a stored -1.
     */
    public static int getIntOr(@Nullable Map map, @Nullable String str) {
        Object obj;
        if (map != null) {
            obj = map.get(str);
        } else {
            obj = null;
        }
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return -1;
    }

    public final boolean getBoolean(@NonNull String str, boolean z) {
        return getBooleanOr(this.configMap, str, z);
    }

    /**
     * Calls Horn.accessCache with a DeliveryConfigCallback wrapping the listener; unlike
     * registerHornCallback, it never calls Horn.register in any process.
     */
    public final void registerDeliveryConfigListener(ConfigListener configListener) {
        if (!TextUtils.isEmpty("delivery_config")) {
            Horn.debug(this.context, "delivery_config", false);
            Horn.accessCache("delivery_config", new DeliveryConfigCallback(configListener));
        }
    }

    /**
     * Only the JSONObject constructor can throw a JSONException here, so a malformed payload
     * changes nothing; missing booleans take the defaults listed below, and missing ints become 0.
     */
    public static void applyLinkConfig(StatisticsConfig statisticsConfig, String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            statisticsConfig.configMap.put("disable_link_track_in_app", jSONObject.optBoolean("disable_link_track_in_app", false));
            statisticsConfig.configMap.put("bid_high_flow_limit_time", jSONObject.optInt("bid_high_flow_limit_time"));
            statisticsConfig.configMap.put("bid_high_flow_limit_max", jSONObject.optInt("bid_high_flow_limit_max"));
            statisticsConfig.configMap.put("lx_dict", jSONObject.optBoolean("lx_dict", true));
            statisticsConfig.configMap.put("logan_black_config", jSONObject.optJSONArray("logan_black_config"));
            statisticsConfig.configMap.put("dispatch_blue_mv_tm_switch", jSONObject.optBoolean("dispatch_blue_mv_tm_switch", true));
            statisticsConfig.configMap.put("lx_raptor_sampleRate", jSONObject.optJSONArray("lx_raptor_sampleRate"));
        } catch (JSONException unused) {
        }
    }

    /**
     * Runs the download task on StatisticsCore's executor, passing the union id whose last two
     * characters choose the index file.
     */
    public static void scheduleBlacklistUpdate(StatisticsConfig statisticsConfig) {
        String unionId = getUnionId();
        BlacklistFileManager blacklistFileManager = BlacklistFileManager.BlacklistFileManagerHolder.instance;
        Context context2 = statisticsConfig.context;
        StatisticsCore statisticsCore = StatisticsCore.SingletonHolder.INSTANCE;
        BlacklistDownloadTask task = new BlacklistDownloadTask(blacklistFileManager, context2, unionId);
        statisticsCore.scheduleTask(statisticsCore.executor, task);
    }

    @Nullable
    public static String getUnionId() {
        ConcurrentHashMap concurrentHashMap;
        Map<String, String> environmentMap = StatisticsManager.SingletonHolder.INSTANCE.getEnvironmentMap();
        if (environmentMap != null) {
            concurrentHashMap = (ConcurrentHashMap) environmentMap;
        } else {
            concurrentHashMap = null;
        }
        if (concurrentHashMap != null) {
            return (String) concurrentHashMap.get("union_id");
        }
        return null;
    }
}
