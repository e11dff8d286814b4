/*
 * Writes warning-level log lines through Logan, putting a fixed risk marker and the given tag in
 * front of each message.
 */
package com.meituan.android.risk.mtretrofit.monitor.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class RiskLogger {
    public static void warn(@NonNull String tag, @NonNull String message) {
        Logan.w("【RISK】MT--" + tag + " " + message, 69);
    }
}
