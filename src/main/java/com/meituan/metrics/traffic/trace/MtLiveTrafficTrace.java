/*
 * Accepts only intercepted records whose detail topic is "mtlive" and passes each of them to the
 * summary superclass. Records that also carry a stream record first go through a two-step handler
 * chain, a size check followed by a duration check, which works over one shared CheckContext. That
 * context holds the current record, the accumulated record list and the stats buffer. The context
 * and the chain are built on the first call and after every reset, and are re-pointed at current
 * state on the calls in between. When the chain's report returns true, the buffer, context, chain
 * and record list are all dropped, so the next record starts a fresh window.
 */
package com.meituan.metrics.traffic.trace;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.mtlive.CheckContext;
import com.meituan.metrics.traffic.mtlive.DurationTrafficHandler;
import com.meituan.metrics.traffic.mtlive.NetStatTrafficHandler;
import com.meituan.metrics.util.NetworkTrafficStats;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Summary trace for mtlive traffic; mtlive stream records are also checked
 * against size and duration limits, and the collected state is reset once they are reported.
 */
public final class MtLiveTrafficTrace extends SummaryTrafficTrace {

    public CheckContext currentMtLive;
    public NetworkTrafficStats metricsBuffer = new NetworkTrafficStats();
    // store records here
    public final CopyOnWriteArrayList<TrafficRecord.StreamRecord> mtLiveRecords = new CopyOnWriteArrayList<>();
    public NetStatTrafficHandler mtLiveDispatcher = null;

    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms, handed to the duration handler when the chain is
     * built.
     */
    public long intervalMillis = 60 * 60 * 1000L;
    /**
     * 50 * 1024 * 1024 = 52,428,800 and 100 * 1024 * 1024 = 104,857,600 bytes become the size
     * handler's bounds; changing these fields only takes effect the next time the chain is
     * rebuilt.
     */
    public long minSizeBytes = 50 * 1024 * 1024L;
    public long maxSizeBytes = 100 * 1024 * 1024L;

    public MtLiveTrafficTrace() {
        super("mtliveSummary", true);
    }

    @Override
    public final void onTrafficIntercepted(TrafficRecord trafficRecord, int state) {
        // Records without a detail are dropped before the superclass sees them, and so are records
        // with any other topic.
        if (trafficRecord.getDetail() != null) {
            if (!TextUtils.equals("mtlive", trafficRecord.getDetail().topic)) {
                return;
            }

            TrafficRecord.StreamRecord mtLive = trafficRecord.getMtLive();
            if (mtLive != null) {
                try {
                    // Errors from the limit check are swallowed here, so the record still reaches
                    // the summary on the next step.
                    recordMtLive(trafficRecord, mtLive);
                } catch (Throwable ignore) {
                    ignore.getMessage();
                }
            }
            super.onTrafficIntercepted(trafficRecord, state);
        }
    }

    @SuppressLint({"LongLogTag"})
    public final void recordMtLive(@NonNull TrafficRecord trafficRecord, @NonNull TrafficRecord.StreamRecord mtLive) {
        try {
            // If either reference is null, this is the first call or the first after a reset, so
            // the context and chain are rebuilt together, with the size handler first and the
            // duration handler as its next.
            if (this.currentMtLive == null || this.mtLiveDispatcher == null) {
                this.currentMtLive = new CheckContext<>(mtLive, trafficRecord, mtLiveRecords, metricsBuffer);
                this.mtLiveDispatcher = new NetStatTrafficHandler(minSizeBytes, maxSizeBytes);
                this.mtLiveDispatcher.next = new DurationTrafficHandler(intervalMillis);
            } else {
                // reuse the existing check context
                this.currentMtLive.currentRecord = mtLive;
                this.currentMtLive.trafficRecord = trafficRecord;

                // Keeps the reused context pointing at this trace's current list and buffer, which
                // are public and can be reassigned.
                this.currentMtLive.records = mtLiveRecords;
                this.currentMtLive.stats = metricsBuffer;
            }
            // A true result closes the window; the state is discarded only then, so records keep
            // accumulating across calls until a check fires.
            if (this.mtLiveDispatcher.report(this.currentMtLive)) {
                try {
                    // new start
                    metricsBuffer = new NetworkTrafficStats();

                    currentMtLive.currentRecord = null;
                    currentMtLive.trafficRecord = null;
                    currentMtLive.records = null;
                    currentMtLive.stats = null;
                    currentMtLive.result = null;

                    mtLiveDispatcher = null;
                    currentMtLive = null;

                    // The list is final and may be shared, so it is emptied in place rather than
                    // replaced.
                    mtLiveRecords.clear();
                } catch (Throwable th) {
                    ((Throwable) th).getMessage();
                }
            }
        } catch (Throwable th2) {
            th2.getMessage();
        }
    }
}
