package com.meituan.android.common.statistics.utils;

import android.content.Context;

import java.io.File;

/** Stand-in for the statistics SDK's config file locator: the cached delivery config in the app's files dir. */
public final class ConfigFileUtil {
    private ConfigFileUtil() {
    }

    public static File getConfigFile(Context context) {
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "lx_delivery_config");
    }
}
