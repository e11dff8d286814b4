package com.meituan.android.common.locate.provider;

import android.content.Context;

/** Stand-in for the maker's locate SDK app-info holder: init fills AppInfo's package name from the context. */
public final class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        if (context != null) AppInfo.packageName = context.getPackageName();
    }
}
