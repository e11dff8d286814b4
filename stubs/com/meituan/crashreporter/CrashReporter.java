package com.meituan.crashreporter;

import android.content.Context;

/**
 * Stand-in for the crash reporter SDK's entry point: holds the app context and the config the app
 * installs. Crash upload is an outside service and is not done.
 */
public final class CrashReporter {
    private static volatile CrashReporter instance;
    public static boolean isProcess64Bit;
    public static boolean oomDisabled;
    public static ReportConfig reportConfig;
    public Context context;
    public CrashConfigBase reporterConfig;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public CrashConfigBase getReporterConfig() {
        return reporterConfig;
    }
}
