package com.dianping.nvnetwork;

import android.content.Context;

/**
 * Stand-in for the maker's NV network: process-wide settings (context, app id, union id, debug
 * switches), set once through init and the setters.
 */
public final class NVGlobal {
    private static volatile Context context;
    private static volatile int appId;
    private static volatile String appVersion;
    private static volatile String unionId = "";
    private static volatile boolean debug;
    private static volatile int forceTunnel = -1;
    private static volatile boolean backgroundMode;
    private static volatile boolean init;
    private static volatile com.dianping.monitor.impl.CatReporter monitorService;
    private static volatile com.dianping.monitor.impl.MetricRecorder metricMonitorService;
    public static volatile boolean isDebugQuic;

    private NVGlobal() {
    }

    public static synchronized void init(Context ctx, int id, String version, String union) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        appVersion = version;
        if (union != null) {
            unionId = union;
        }
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    public static Context context() {
        return context;
    }

    public static int appId() {
        return appId;
    }

    public static String appVersion() {
        return appVersion;
    }

    public static String unionid() {
        return unionId;
    }

    public static void setUnionId(String id) {
        unionId = id == null ? "" : id;
    }

    public static boolean debug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** The tunnel forced in debug builds, -1 for none. */
    public static int forceTunnel() {
        return forceTunnel;
    }

    public static void setForceTunnel(int tunnel) {
        forceTunnel = tunnel;
    }

    public static void setBackgroundModeInner(boolean background) {
        backgroundMode = background;
    }

    public static boolean isBackgroundMode() {
        return backgroundMode;
    }

    /** The monitor service set by the host app (null when none). */
    public static com.dianping.monitor.impl.CatReporter monitorService() {
        return monitorService;
    }

    public static void setMonitorService(com.dianping.monitor.impl.CatReporter service) {
        monitorService = service;
    }

    /** 10002 while the app is in the background, 10001 in the foreground. */
    public static int clientStatus() {
        return backgroundMode ? 10002 : 10001;
    }

    /** The metric recorder of the NV app id, made on first use once there is a context (null before). */
    public static com.dianping.monitor.impl.MetricRecorder metricMonitorService() {
        if (metricMonitorService == null && context != null) {
            synchronized (NVGlobal.class) {
                if (metricMonitorService == null) {
                    metricMonitorService = new com.dianping.monitor.impl.MetricRecorder(appId, context, unionId);
                }
            }
        }
        return metricMonitorService;
    }
}
