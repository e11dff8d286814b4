// Stand-in for the mercury resource loader's error reporter: sends a caught exception to Babel.
package com.meituan.met.mercury.load.report;

import android.util.Log;

import com.meituan.android.common.babel.Babel;

import java.util.HashMap;
import java.util.Map;

public final class ErrorReporter {
    public static void reportException(String tag, String method, Throwable e) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tag", tag);
        tags.put("method", method);
        Babel.reportWithTag("DDDException", Log.getStackTraceString(e), tags);
    }
}
