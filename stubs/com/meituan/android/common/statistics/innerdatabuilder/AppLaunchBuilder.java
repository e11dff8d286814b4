package com.meituan.android.common.statistics.innerdatabuilder;

import java.util.UUID;

/** Stand-in for the statistics SDK's launch-id source: one random id per process launch. */
public final class AppLaunchBuilder {
    private static final String APP_LAUNCH_ID = UUID.randomUUID().toString();

    private AppLaunchBuilder() {
    }

    public static String getAppLaunchId() {
        return APP_LAUNCH_ID;
    }
}
