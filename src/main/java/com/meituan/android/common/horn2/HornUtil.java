/*
 * Static helpers shared by the request code: cached app identity (appVersion here, packageName and
 * token filled by QueryBuilder), a gate deciding whether a fetch may run, a process-priority
 * check, and JSON-to-string-map parsing.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.sankuai.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HornUtil {
    public static String appVersion;
    public static String packageName;
    public static String token;

    public static ErrorReporter logger = new ErrorReporter("HornUtil", 5);

    /**
     * 判断当前拉取请求是否经过弱网验证
     */
    public static boolean shouldFetch(@Nullable Context context, @Nullable String source) {
        // A null context still allows the fetch. Only "poll" requests with the weak-net switch on
        // are judged by quality level; other sources follow NetworkUtils.isNetworkAvailable(context).
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        if (context == null) {
            // The third argument to reportWeakNet is -1 without a context, 1 when connected and 0
            // when not; the fourth is the quality score, or -10 when no score was read.
            logger.reportWeakNet(config, source, -1, -10);
            return true;
        }
        // 弱网控制开关启用且为轮询拉取
        if (config != null && config.isJudgeWeakNet() && TextUtils.equals("poll", source)) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // 获取当前网络质量等级，小于2时不拉取
                com.dianping.nvnetwork.shark.monitor.NetStatusData bean = com.dianping.nvnetwork.shark.monitor.NetQualityManager.getInstance().netStatus;
                if (bean != null) {
                    int level = bean.status.score;
                    logger.reportWeakNet(config, source, 1, level);
                    // Example: score 1 skips this poll while score 2 or higher lets it run; with
                    // no status object the fetch proceeds.
                    return level >= 2;
                }
                logger.reportWeakNet(config, source, 1, -10);
                return true;
            }
            // A poll with the weak-net switch on and no network is refused.
            logger.reportWeakNet(config, source, 0, -10);
            return false;
        }
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        logger.reportWeakNet(config, source, connected ? 1 : 0, -10);
        return connected;
    }

    public static String getAppVersion(Context context) {
        // A failed lookup stores "", and since an empty value fails this check, the lookup is
        // retried on the next call.
        if (appVersion == null || appVersion.length() == 0) {
            String versionName = "";
            if (context != null) {
                try {
                    String packageName = context.getPackageName();
                    versionName = context.getPackageManager().getPackageInfo(packageName, 16384).versionName;
                } catch (Throwable ignored) {
                }
            }
            appVersion = versionName;
        }
        return appVersion;
    }

    /**
     * The answer comes from HornProcessChecker.isHighPriorityProcess for the context, not from a
     * connectivity check.
     */
    public static boolean isNetworkAvailable(Context context) {
        // 懒加载单例
        if (HornProcessChecker.instance == null) {
            HornProcessChecker.instance = new HornProcessChecker(null);
        }
        return HornProcessChecker.instance.isHighPriorityProcess(context);
    }

    /**
     * Null, empty or unparsable input yields a new empty map, so callers never get null.
     */
    public static Map<String, String> parseMap(String gson) {
        try {
            if (TextUtils.isEmpty(gson)) {
                return new HashMap<>();
            }
            JSONObject jsonObject = new JSONObject(gson);
            return toMap(jsonObject);
        } catch (Throwable e) {
        }
        return new HashMap<>();
    }

    /**
     * Keys whose value is JSON null are skipped and other values are coerced to strings, so
     * {"a":1,"b":null} becomes {a="1"}.
     */
    public static Map<String, String> toMap(JSONObject object) throws JSONException {
        Iterator<String> it = object.keys();
        Map<String, String> result = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            if (!object.isNull(key)) {
                String value = object.getString(key);
                result.put(key, value);
            }
        }
        return result;
    }

}
