/*
 * Sends warnings to Logan, prefixing each message with a fixed marker and its tag.
 */
package com.meituan.android.yoda.monitor.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class YodaLog {

    public static void warn(@NonNull String tag, @NonNull String msg) {
        Logan.w("\u3010YODA\u3011" + tag + " " + msg, 67);
    }

}
