/*
 * Writes warning lines to Logan, prefixed with a fixed risk marker and the tag, using log type 69.
 */
package com.meituan.android.risk.mapi.monitor.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class RiskLog {
    public static void warn(@NonNull String tag, @NonNull String msg) {
        Logan.w("【RISK】MAPI-- " + tag + " " + msg, 69);
    }
}
