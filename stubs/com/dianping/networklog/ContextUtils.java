package com.dianping.networklog;

import android.content.Context;

import com.sankuai.common.utils.ProcessUtils;

/** Stand-in for the maker's Logan context helper: the name of the current process. */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static String getProcessName(Context context) {
        return ProcessUtils.getProcessName(context);
    }

    /** Label put in front of Logan's own notices: the current process name. */
    public static String adapter(Context context) {
        return getProcessName(context);
    }
}
