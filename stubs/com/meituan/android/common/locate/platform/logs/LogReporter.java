package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LogUtils;

/** Stand-in for the maker's locate SDK log reporter: sends a located point to the babel log. */
public final class LogReporter {
    private LogReporter() {
    }

    public static void reportPoint(MtLocation location) {
        if (location == null) return;
        Babel.reportWithTag("locate_point", LogUtils.toJson(location, System.currentTimeMillis()).toString(), null);
    }
}
