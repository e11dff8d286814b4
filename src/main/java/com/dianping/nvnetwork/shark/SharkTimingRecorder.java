/*
 * Writes timing values into the PerfTracker trace looked up by the request's requestId, choosing
 * the target field by a stage code. Requests with an empty id are ignored.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.PerfTracker;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvtunnelkit.utils.StringUtils;

public final class SharkTimingRecorder {

    /**
     * Stage 0 records a transfer of timestamp with count, 1 sets responseStart and 3 stores the
     * value into totalBytes. Other codes change nothing.
     */
    public static void recordTimingStage(TunnelRequest request, long timestamp, int count, byte stage) {
        String traceId = request.requestId;
        if (!StringUtils.isEmpty(traceId)) {
            PerfTracker.TraceRecord trace = PerfTracker.getTrace(traceId);
            if (stage != 0) {
                if (stage != 1) {
                    if (stage == 3) {
                        trace.totalBytes = timestamp;
                    }
                } else {
                    trace.responseStart = timestamp;
                }
            } else {
                trace.recordTransfer(timestamp, count);
            }
        }
    }

    /**
     * Stage 0 marks the trace end, and stage 5 stamps parseStart with System.nanoTime and derives
     * timestampA.
     */
    public static void recordStageNanos(TunnelRequest request, byte stage) {
        String traceId = request.requestId;
        if (!StringUtils.isEmpty(traceId)) {
            PerfTracker.TraceRecord trace = PerfTracker.getTrace(traceId);
            if (stage != 0) {
                if (stage != 4) {
                    if (stage == 5) {
                        trace.parseStart = System.nanoTime();
                        // Example: if parseStart minus clockStart is 5,000,000, dividing by 1000
                        // gives 5,000, and elapsedSeconds() is then subtracted from that.
                        trace.timestampA = ((trace.parseStart - trace.clockStart) / 1000) - trace.elapsedSeconds();
                    }
                } else {
                    System.nanoTime();
                }
            } else {
                trace.markEnd();
            }
        }
    }

}
