/** Stand-in for the maker's Pike SDK: one server RRPC request awaiting the app's reply (its topic position and timeout). */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.TimeUtils;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.util.PikeHelper;

public final class RrpcSession {
    /** Message code of this session's timeout on the session handler. */
    public static final int WHAT_TIMEOUT = 1001;

    public final String rrpcId = PikeHelper.nextId();
    public final int what = WHAT_TIMEOUT + (rrpcId.hashCode() & 0xFFFF);
    public String bizId;
    public String messageId;
    public String topic;
    public int topicInt;
    public int topicOffset;
    public long timeout;
    public long startTime;
    public volatile boolean finished;

    /** Ends the session: answered in time (true) or timed out (false). */
    public void finish(boolean answered) {
        if (finished) return;
        finished = true;
        PikeLog.info("PikeRrpcSession", "rrpc session ", answered ? "answered" : "timeout", ", rrpcId: ", rrpcId,
                ", cost: ", startTime > 0 ? TimeUtils.now() - startTime : 0);
    }
}
