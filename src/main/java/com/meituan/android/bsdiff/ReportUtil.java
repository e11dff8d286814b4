/*
 * Sends a single-count event carrying a tag and a message to a fixed report channel. Any failure
 * while building or sending is swallowed, so reporting never throws into the caller.
 */
package com.meituan.android.bsdiff;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;

public final class ReportUtil {

    public static void reportEvent(String tag, String msg) {
        try {
            Log.Builder builder = new Log.Builder("");
            HashMap<String, Object> report = new HashMap<>();
            report.put("msg", msg);
            // The value 1 counts one occurrence, and the message travels in the optional map under
            // the key "msg".
            builder.reportChannel("prism-report-ddd")
                    .tag(tag)
                    .lv4LocalStatus(true)
                    .value(1L)
                    .optional(report);
            Babel.log(builder.build());
        } catch (Throwable ignored) {
            // best-effort report
        }
    }
}
