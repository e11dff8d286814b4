/** Stand-in for the maker's network SDK (NV): records on a request why it went over HTTP (a reason code) and the routing key it matched. */
package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;

public final class HttpReasonRecorder {
    private HttpReasonRecorder() {
    }

    public static void record(Request request, String reason, String matchedKey) {
        if (request == null || reason == null) {
            return;
        }
        request.getPerfExtraMap().put("httpReason", reason);
        if (matchedKey != null) {
            request.getPerfExtraMap().put("mergeKey", matchedKey);
        }
    }
}
