/*
 * Static logging helpers for the QUIC layer: warnings are written to Logan with a "QUIC/<key>" tag
 * and also to Logger when it is enabled, while debug messages reach Logger only once debugEnabled
 * is set.
 */
package com.sankuai.meituan.mquic;

import com.dianping.networklog.Logan;
import com.dianping.nvtunnelkit.logger.Logger;

/**
 * 日志打印
 */
public final class MQuicLog {

    /**
     * Changed by MQuicManager.debug, which only sets it after the native library has loaded.
     */
    public static boolean debugEnabled = false;

    public static void logWarn(String key, String message) {
        try {
            final String TAG = "QUIC/" + key;
            if (Logger.enabled) {
                Logger.log(message);
            }
            // For example, key "x" on thread 12 gives "QUIC/x [tid: 12] --> msg".
            Logan.w(String.format("%s %s", TAG, formatMessage(message)), 44);
        } catch (Exception e) {
        }
    }

    public static void debugLog(String message) {
        if (!debugEnabled) return;
        Logger.log(message);
    }

    public static String formatMessage(String msg) {
        return "[" + "tid: " + Thread.currentThread().getId() + "]" + " --> " + msg;
    }

}
