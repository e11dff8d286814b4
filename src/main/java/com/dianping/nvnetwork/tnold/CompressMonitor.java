/*
 * Sends compression samples and compression errors as pv4 records through TunnelMonitor. Both
 * methods are static and share no state. A sample is dropped when compression is disabled or the
 * codec is not 3, 4, 5, 104 or 105.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvtunnelkit.ext.monitor.TunnelMonitor;
import com.dianping.nvtunnelkit.logger.LogTag;

import java.util.Arrays;

public final class CompressMonitor {

    static {
        LogTag.create("TNCompressMonitor");
    }

    public static void reportCompression(String host, boolean enabled, int codec, long start, long end, int length, int sampleRed) {
        if (!enabled)
            return;
        switch (codec) {
            case 3:
            case 5:
            case 105:
            case 4:
            case 104:
                break;
            default:
                return;
        }
        // Duration is end minus start, cast to int; for example, start 1000 and end 1250 report
        // 250.
        TunnelMonitor.monitor.pv4(0L, host, 0, 2, codec, length, sampleRed, (int) (end - start), null, null, 100);
    }

    public static void reportError(boolean success, String host, Throwable throwable) {
        if (!success)
            return;
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        String message = Arrays.asList(stackTraces).toString();
        // Sends codec -1 with zero length, sample and duration, and carries the stack-trace list
        // text as the message.
        TunnelMonitor.monitor.pv4(0L, host, 0, 2, -1, 0, 0, 0, null, message, 100);
    }

}
