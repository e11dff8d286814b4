/** Stand-in for the maker's Pike SDK: its delivery and error reports, written to the Pike log. */
package com.dianping.sdk.pike.util;

import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.MessageDownReplyBean;

public final class PikeErrorReporter {
    private PikeErrorReporter() {
    }

    /** A downstream message: delivered to a receiver or not. */
    public static void report(String bizId, MessageDownReplyBean message, boolean delivered, boolean rrpc) {
        PikeLog.info("PikeReport", rrpc ? "rrpc " : "push ", "bizId: ", bizId, ", messageId: ",
                message == null ? null : message.messageId, ", delivered: ", delivered);
    }

    public static void report(String event, int code, int upBytes, int downBytes, int elapsed, String ip, String detail) {
        PikeLog.warn("PikeReport", event, " code: ", code, ", up: ", upBytes, ", down: ", downBytes,
                ", time: ", elapsed, ", ip: ", ip, ", ", detail);
    }
}
