/*
 * Builds one network log record and writes it to Logan under the "request" tag. It first assembles
 * an environment JSON from app and build info, device fields, network state, and the optional
 * static clientIp, probeInfo and dolphinInfo. It then combines that JSON with the caller's tags
 * and details through NetLogContent's builder. The statics are read on every call, so values set
 * before a call appear in that record.
 */
package com.meituan.metrics.traffic.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.AppInfo;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class NetLogReporter {

    /**
     * Tag array passed with every Logan write.
     */
    public static final String[] logTags = {"request"};

    /**
     * Added as "clientIP" only when non-empty; otherwise the key is left out of env.
     */
    public static String clientIp;

    public static ArrayList pendingLogs = new ArrayList<>();
    /**
     * Only four keys are read from this map. A missing key gives null, which org.json's put treats
     * as removing the entry, so that field is simply absent.
     */
    public static LinkedHashMap probeInfo = new LinkedHashMap();
    public static Map<String, Object> dolphinInfo = new LinkedHashMap<>();

    public interface LogWriteCallback {
        void write(Map<String, Object> tags, JSONObject jsonObject);
    }

    public static void writeToLogan(Map<String, Object> tags, JSONObject jsonObject) {
        long startTime = System.currentTimeMillis();
        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        NetLogContent.Builder logBuilder = new NetLogContent.Builder();

        JSONObject env = new JSONObject();
        try {
            env.put("app", safeString(AppInfo.getPackageName2(context)));
            env.put("appVersion", safeString(MetricxGlobals.environment.getAppVersion()));
            env.put("buildVersion", safeString(MetricxGlobals.environment.getBuildVersion()));
            env.put("uuid", safeString(MetricxGlobals.environment.getUuid()));
            env.put("os", "Android");
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("deviceProvider", Build.MANUFACTURER);
            env.put("deviceType", Build.MODEL);
            if (!TextUtils.isEmpty(clientIp)) {
                env.put("clientIP", clientIp);
            }

            env.put("city", safeString(MetricxGlobals.environment.getCity()));
            env.put("mccmnc", safeString(NetworkUtils.getMccMnc(context)));
            env.put("vpn", NetworkUtils.getVpnStatus(context));
            env.put("wifiName", NetworkUtils.getWifiName(context));
            // Probe fields are copied only when the map has entries, so an empty map adds none of
            // the four keys.
            if (probeInfo != null && !probeInfo.isEmpty()) {
                env.put("probeInfo", probeInfo.get("probeInfo"));
                env.put("netIPStack", probeInfo.get("netIPStack"));
                env.put("netQuality", probeInfo.get("netQuality"));
                env.put("isWeakNet", probeInfo.get("isWeakNet"));
            }
            if (dolphinInfo != null && !dolphinInfo.isEmpty()) {
                // The map is wrapped as a nested object under "dolphin" rather than merged into
                // env.
                env.put("dolphin", new JSONObject(dolphinInfo));
            }
        } catch (Exception e) {
            MetricsLog.debug("Metricx", "getEnv json出错");
        }

        NetLogContent netLogContent = logBuilder.env(env).tags(tags).details(jsonObject).build();
        String content = netLogContent.toString();

        //写入logan
        Logan.w(content, 51, logTags);

        // The logged cost covers env building, serialization and the Logan call.
        MetricsLog.debugFormatted("Metrics", "NetLogManager:",
                "writeToLogan cost:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Maps null, "" and the literal text "null" to "". For example, a uuid of "null" becomes "",
     * and "abc" is returned unchanged.
     */
    private static String safeString(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str) ? "" : str;
    }
}
