/*
 * Sends one exception event to three sinks in turn: a metrics point named
 * biz_passport_exception_info that carries module, category, describe and extra, then a Skyeye
 * event under biz_passport, then a log line. The failure monitors in the module package pass their
 * events through report, so the module, type and describe strings they choose decide how an event
 * is grouped.
 */
package com.meituan.passport.exception.monitor;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.standard.utils.MonitorReporter;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一异常上报，封装了异常打点上报、Skyeye 的上报以及日志的打印
 */
public final class ExceptionReporter {

    public static boolean reportEnabled;

    /** Set once the sniffer knows the passport user provider (once per process). */
    public static boolean snifferRegistered;

    public static void report(final String module,
                              final String type,
                              final String describe,
                              final Map extra) {

        // 上报异常打点
        final HashMap<String, Object> hertzParams = new HashMap<>();
        hertzParams.put("module", module);
        hertzParams.put("category", type);
        hertzParams.put("describe", describe);
        // In recommend mode, is_recommend_login = 1 is written into the caller's own extra map
        // before it is attached, so that same map, flag included, reaches all three sinks. A null
        // extra skips the flag and is logged as "extra = null".
        if (RecommendHelper.getInstance().isRecommendMode() && extra != null) {
            extra.put("is_recommend_login", 1);
        }
        hertzParams.put("extra", extra);

        MonitorReporter.report("biz_passport_exception_info", hertzParams, 1.0, new HashMap<>(0), true);

        // 上报 Skyeye 打点
        SkyeyeMonitorProvider.reportEventWithDescribe("biz_passport", module, type, describe, extra);

        String logMessage = "extra = " + (extra != null ? extra.toString() : "null");
        PassportLog.logMessage("SkyeyeCenter.reportError", "module = " + module + ",type = " + type, logMessage);
    }
}
