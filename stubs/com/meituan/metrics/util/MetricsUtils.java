package com.meituan.metrics.util;

import android.app.Activity;

import com.meituan.metrics.Named;
import com.meituan.metrics.Taggable;

import java.util.HashMap;
import java.util.Map;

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

    /** A copy of the tags that the page (owner, else the activity) gives when it is Taggable, else null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getExtraParams(Activity activity, Object owner, String type) {
        Object source = owner != null ? owner : activity;
        if (!(source instanceof Taggable)) {
            return null;
        }
        Map tags = ((Taggable) source).getTags();
        return tags == null ? null : new HashMap<String, Object>(tags);
    }
}
