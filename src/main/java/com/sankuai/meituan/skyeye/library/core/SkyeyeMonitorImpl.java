/*
 * Implements the two report entry points. When the main app is running, each call goes to the
 * report cache, which builds and stores a record: reportEvent marks it normal without a
 * description, and reportEventWithDescribe passes the description and marks it not normal.
 * Otherwise the call only runs resolveBelong, which may strip the belong key from the caller's
 * map, and lazily creates the shared monitor state; no record is built.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;
import java.util.Objects;

public final class SkyeyeMonitorImpl implements ISkyeyeMonitor {
    /**
     * Created in the constructor and sent with every cached report; a non-null value makes each
     * record flag provider data.
     */
    public ProviderData providerData;

    public SkyeyeMonitorImpl() {
        providerData = new ProviderData();
    }

    @Override
    public void reportEvent(String business, String module, String type, Map businessInfo) {
        if (PackageChecker.isMeituanApp()) {
            ReportCache.CacheHolder.instance.enqueueReport(
                    business, module, type, null, businessInfo, true, providerData);
        } else {
            // Kept for its effect on businessInfo, which loses belong when business is sdk_skyeye.
            String belong = ReportDataParse.resolveBelong(business, businessInfo);
            // Outside the main app only the state holder is prepared; nothing is reported
            if (MonitorState.instance == null) {
                // Double-checked so racing callers create one state object.
                synchronized (MonitorState.class) {
                    if (MonitorState.instance == null) {
                        MonitorState.instance = new MonitorState.ActiveMonitorState();
                    }
                }
            }
            if (!MonitorState.instance.initialized) {
                Objects.requireNonNull(MonitorState.instance);
            }
            Objects.requireNonNull(MonitorState.instance);
        }
    }

    @Override
    public void reportEventWithDescribe(String business, String module, String type, String desc, Map businessInfo) {
        if (PackageChecker.isMeituanApp()) {
            ReportCache.CacheHolder.instance.enqueueReport(
                    business, module, type, desc, businessInfo, false, providerData);
        } else {
            String belong = ReportDataParse.resolveBelong(business, businessInfo);
            if (MonitorState.instance == null) {
                synchronized (MonitorState.class) {
                    if (MonitorState.instance == null) {
                        MonitorState.instance = new MonitorState.ActiveMonitorState();
                    }
                }
            }
            if (!MonitorState.instance.initialized) {
                Objects.requireNonNull(MonitorState.instance);
            }
            Objects.requireNonNull(MonitorState.instance);
        }
    }

    public static final class ProviderData {
    }
}
