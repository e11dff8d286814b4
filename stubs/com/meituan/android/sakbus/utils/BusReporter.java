/** Stand-in for the maker's SAK bus SDK: reports the start and end of each bridge call through Babel. */
package com.meituan.android.sakbus.utils;

import android.content.Context;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;

public final class BusReporter {
    private BusReporter() {
    }

    public static void reportStart(Context context, Map<String, Object> params) {
        Babel.log(new Log.Builder(null).tag("sakbus.bridge.start").optional(params).value(1).build());
    }

    public static void reportEnd(Context context, Map<String, Object> params, float cost) {
        Babel.log(new Log.Builder(null).tag("sakbus.bridge.end").optional(params).value(cost).build());
    }
}
