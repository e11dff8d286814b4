/*
 * Formats MTC log lines and hands them to Logan.w with the fixed second argument 38. warn adds the
 * process id, and warnWithThrowable appends only the throwable's message, not its stack.
 */
package com.meituan.android.mtc.log;

import android.os.Process;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class MTCLogWriter {
    public final void warn(@NonNull String msg, @NonNull String method) {
        Logan.w("【MTC】 pid =  " + Process.myPid() + " " + msg + " " + method, 38);
    }

    public final void warnWithThrowable(@NonNull String msg, @NonNull String method, @NonNull Throwable throwable) {
        Logan.w("【MTC】" + msg + " " + method + ", throwable = " + throwable.getMessage(), 38);
    }
}
