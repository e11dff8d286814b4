/*
 * Holds the static state and helpers for VIP reporting, shared by VipReportTask, VipReportCallback
 * and the network flusher. tryReport is the only method here that sends files. It admits one
 * caller at a time and skips if an upload was recorded within LoganConfig.uploadInterval. It then
 * applies a period that depends on the network: a stored timestamp for non-Wi-Fi and an in-memory
 * one for Wi-Fi. Delayed reports run on a single-thread scheduler and are tracked in pendingFuture
 * so they can be cancelled.
 */
package com.dianping.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dianping.networklog.util.DebugLog;
import com.dianping.networklog.TimeUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class VipReporter {

    /** 专用单线程调度器 */
    public static ScheduledExecutorService scheduler = Jarvis.newSingleThreadScheduledExecutor("LoganVipReporter");
    /** 上次上报结果，null表示从未上报过 */
    public static volatile Boolean lastReportResult = null;
    /** 首次执行标志 */
    public static volatile boolean firstRun = true;
    /** VIP上报开关 */
    public static volatile boolean vipEnabled = false;
    /** 上次WiFi上报时间，用于频率控制 */
    public static volatile long lastUploadTime = 0;

    /**
     * The first shouldReportVip call only clears this and reports nothing.
     */
    public static boolean firstCheck = true;
    /** 定时任务的Future，用于取消定时调度 */
    public static final AtomicReference<ScheduledFuture<?>> pendingFuture = new AtomicReference<>();

    /**
     * Passed unchanged to Logan.sendFiles by both branches of tryReport.
     */
    public static String reportTag;

    /**
     * tryReport sets this with compareAndSet on entry and clears it on exit.
     */
    public static AtomicBoolean reportingFlag = new AtomicBoolean(false);

    /**
     * 根据网络状态尝试上报
     * @param isWifi 是否为WiFi网络
     */
    public static void tryReport(boolean isWifi) {
        // 防重入：如果正在上报则直接返回
        if (!reportingFlag.compareAndSet(false, true)) {
            return;
        }
        // The finally clears reportingFlag on every exit, including the early returns.
        try {
            // 检查最近是否已上报，避免重复
            if (isRecentlyUploaded()) {
                DebugLog.log("LoganVipReporter");
                return;
            }

            if (!isWifi) {
                // 4G环境下检查是否到达上报周期
                boolean isLucky = isReportDue(LoganNewConfig.vipReportTrafficPeriod * 1000L);
                DebugLog.log("LoganVipReporter");
                if (!isLucky) {
                    return;
                }
                // 到达周期，开始上报
                Logan.sendFiles(new String[]{TimeUtils.currentDate()}, reportTag, "mt_vip_report");
            } else {
                // WiFi环境下检查频率控制，避免过于频繁上报
                long now = System.currentTimeMillis();
                // Wi-Fi timing lives only in memory and resets with the process. lastUploadTime
                // starts at 0, so the first Wi-Fi call passes. With a 600 s period, a call 500 s
                // after the last report returns early and a call at 600 s reports.
                boolean isLucky = now - lastUploadTime >= (LoganNewConfig.vipReportWifiPeriod * 1000L);
                if (isLucky) {
                    // 更新上次上报时间
                    lastUploadTime = now;
                } else {
                    DebugLog.log("LoganVipReporter");
                    return;
                }
                DebugLog.log("LoganVipReporter");
                // 立即开始上报
                Logan.sendFiles(new String[]{TimeUtils.currentDate()}, reportTag, "mt_vip_report");
            }
        } finally {
            reportingFlag.set(false);
        }
    }

    /**
     * 检查是否最近已经上报过
     * @return true表示最近已上报，false表示可以上报
     */
    public static boolean isRecentlyUploaded() {
        // 从Logan获取上下文对象
        Context context = Logan.getContext();
        // 检查上下文是否可用
        if (context == null) {
            return false;
        }
        // The literal is never empty, so the suffix is always mt_vip_report and the key read is
        // "UploadFrequencyTimemt_vip_report".
        String resultTag = TextUtils.isEmpty("mt_vip_report") ? "" : "mt_vip_report";
        try {
            CIPStorageCenter storage = CIPStorageCenter.instance(Logan.getContext(), "LoganConfig", 2);
            if (storage == null ) {
                return false;
            }
            long tempTime;
            long lastUploadTime = storage.getLong("UploadFrequencyTime" + resultTag, 0L);
            // A missing entry reads as 0, which makes the difference large. For example, with
            // uploadInterval 60000 and a stored time 30000 before now, this returns true and
            // tryReport stops.
            tempTime = TimeUtils.now() - lastUploadTime;
            if (tempTime < LoganConfig.uploadInterval) {
                return true;
            }
        } catch (Throwable e) {
            // Any storage failure counts as not recently uploaded.
            return false;
        }
        return false;
    }

    /**
     * 检查4G环境下是否到达上报周期
     * @param intervalMillis 上报间隔（毫秒）
     * @return true表示到达上报周期，false表示未到达
     */
    public static boolean isReportDue(long intervalMillis) {
        String p = "vip_last_report_time_4g";

        if (TextUtils.isEmpty(p) || Logan.getContext() == null) {
            return false;
        }
        CIPStorageCenter storage = CIPStorageCenter.instance(Logan.getContext(), "LoganConfig", 2);
        if (storage == null) {
            return false;
        }
        long lastReportTime = storage.getLong(p, 0L);
        // With no stored time, the first call only records the current time and returns false, so
        // the earliest non-Wi-Fi report comes one full interval later.
        if (lastReportTime == 0L) {
            storage.setLong(p, System.currentTimeMillis());
            return false;
        }
        long nextReportTime = lastReportTime + intervalMillis;
        DebugLog.log("LoganVipReporter");
        // For example, with a stored 1000000 and an interval of 3600000, a call at 4600000 or
        // later stores the current time and returns true.
        if (System.currentTimeMillis() >= nextReportTime) {
            // 更新lastReportTime
            storage.setLong(p, System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否需要执行VIP上报
     * @return true表示已启动上报，false表示无需上报
     */
    public static boolean shouldReportVip() {
        // 检查VIP开关和上下文可用性
        if (!vipEnabled || Logan.getContext() == null) {
            return false;
        }
        DebugLog.log("LoganVipReporter");
        // 首次检查时跳过
        if (firstCheck) {
            firstCheck = false;
            DebugLog.log("LoganVipReporter");
            return false;
        } else {

            // Only Wi-Fi triggers tryReport; on other networks this returns false without
            // reporting. The return value is the Wi-Fi state, not whether files were sent.
            boolean isWifiConnect = isNetworkConnected();
            // 非首次检查时，立即触发上报
            if (isWifiConnect) {
                tryReport(isWifiConnect);
            }
            return isWifiConnect;
        }
    }

    public static boolean isNetworkConnected() {
        // True only with a context, a network that NetworkUtils reports as available, and a
        // connected active network of type Wi-Fi; mobile data gives false.
        Context context = Logan.getContext();
        if (context == null || !com.sankuai.common.utils.NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void cancelPendingReport() {
        try {
            ScheduledFuture<?> future;
            future = pendingFuture.get();
            if (future != null) {
                // compareAndSet lets only the caller that clears the reference cancel it.
                // cancel(true) may interrupt a callback that is already running.
                if (pendingFuture.compareAndSet(future, null)) {
                    future.cancel(true);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}
