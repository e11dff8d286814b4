package com.meituan.metrics.util;

import android.app.Activity;

import com.meituan.metrics.Named;

/** Stand-in for the maker's metrics SDK: the page name metrics record for an activity. */
public final class MetricsUtils {
    private MetricsUtils() {
    }

    /** The activity's class name, "" for none. */
    public static String getPageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    /** The name a Named activity gives itself, else defaultName. */
    public static String getPageName(Activity activity, String defaultName) {
        return activity instanceof Named ? ((Named) activity).getName() : defaultName;
    }
}
