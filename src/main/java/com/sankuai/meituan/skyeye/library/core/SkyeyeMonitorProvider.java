/*
 * Static entry point that lazily creates one monitor and forwards report calls to it, so the first
 * report also creates the monitor.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.HashMap;
import java.util.Map;

public final class SkyeyeMonitorProvider {

    public static SkyeyeMonitorImpl monitor;

    private SkyeyeMonitorProvider() {
    }

    /**
     * The second null check under the class lock stops two racing threads from building two
     * monitors.
     */
    public static ISkyeyeMonitor getMonitor() {
        if (monitor == null) {
            synchronized (SkyeyeMonitorProvider.class) {
                if (monitor == null) {
                    monitor = new SkyeyeMonitorImpl();
                }
            }
        }
        return monitor;
    }
    static Map listeners = new HashMap<String, Map>();

    /**
     * The cast holds because the monitor field is typed SkyeyeMonitorImpl, so getMonitor only
     * returns that type.
     */
    public static void reportEventWithDescribe(String business, String module, String type, String desc, Map businessInfo) {
        ((SkyeyeMonitorImpl)getMonitor()).reportEventWithDescribe(business, module, type, desc, businessInfo);
    }

    public static void reportEvent(String business, String module, String type, Map businessInfo) {
        ((SkyeyeMonitorImpl)getMonitor()).reportEvent(business, module, type, businessInfo);
    }
}
