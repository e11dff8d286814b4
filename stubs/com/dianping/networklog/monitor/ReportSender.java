/** Stand-in for Logan's request monitor: reports the result code of a Logan server call. */
package com.dianping.networklog.monitor;

import java.util.HashMap;
import java.util.Map;

public final class ReportSender {
    private ReportSender() {
    }

    public static void send(String path, int size, int code) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("path", path);
        tags.put("code", code);
        LogReporter.reportMap("logan_request", tags, size, null);
    }
}
