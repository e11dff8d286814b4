/*
 * Keeps per-key request timing records in a shared static map and builds a compact text trace for
 * each. getTrace creates a record on first use and clearTrace drops it. Both lock on the class and
 * map a null key to the empty string, so null and "" share one record. Record methods append
 * tagged entries ending in '|' to a buffer and return the record for chaining.
 */
package com.dianping.nvnetwork;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PerfTracker {

    public static final HashMap<String, TraceRecord> traces = new HashMap<>(64);
    /**
     * Global marks read by elapsedSeconds; -1 until a caller sets them.
     */
    public static volatile long baseTime = -1, endTime = -1;

    public static synchronized void clearTrace(String key) {
        if (key == null) {
            key = "";
        }
        traces.remove(key);
    }

    public static synchronized TraceRecord getTrace(String key) {
        if (key == null) {
            key = "";
        }
        TraceRecord record = traces.get(key);
        if (record == null) {
            record = new TraceRecord();
            traces.put(key, record);
        }
        return record;
    }

    public static final class TraceRecord {

        public volatile long requestBytes, sizeBytes, totalBytes, packetSize, bytesTotal, bytesRead;
        public volatile long duration, baseline;
        public volatile long startTime, rateBase, sendTime, elapsedTime;
        public volatile int status, sendStatus, recvStatus;
        public volatile long timestampA, intervalStart, responseStart, parseStart, weakEndTime, idleNanos, clockStart;
        public volatile int sharkDuration;
        public volatile boolean quicUdpOk;

        public final String traceKey;
        public long baseTimeNanos;
        public volatile long startNanos;
        public int stage, startStage;
        public int priority;
        public int sharkCode;
        public volatile int retryCount;
        public boolean cacheHit;
        public StringBuffer buffer = new StringBuffer();

        public TraceRecord() {
            // -1000 marks status, priority and baseTimeNanos as not yet set; traceKey is copied
            // from NVConfig when the record is made.
            status = -1000;
            priority = -1000;
            baseTimeNanos = -1000;
            traceKey = NVConfig.getInstance().traceKey;
            new SimpleDateFormat("mm:ss:SSS");
        }

        public TraceRecord setStatus(int status) {
            this.status = status;
            // Time since intervalStart was last set by markStart or recordTransfer; if neither
            // ran, it counts from 0.
            idleNanos = System.nanoTime() - intervalStart;
            return this;
        }

        public TraceRecord appendIvs(List<RequestTask.Header> headers) {
            try {
                // Writes iv, then *name_value for each header, then |; e.g. headers a=1 and b=2
                // give iv*a_1*b_2|.
                buffer.append("iv");
                for (RequestTask.Header header: headers) {
                    buffer.append("*").append(header.name).append("_").append(header.value);
                }
                buffer.append("|");
            } catch (Throwable ignored) {
            }
            return this;
        }

        public TraceRecord markTunnel(boolean isClosed) {
            appendStamp(isClosed ? "td" : "tu");
            return this;
        }

        public TraceRecord markStart() {
            appendStamp("ts");
            intervalStart = System.nanoTime();
            elapsedTime = intervalStart - startNanos;
            return this;
        }

        public TraceRecord markWait() {
            System.currentTimeMillis();
            appendStamp("tw");
            return this;
        }

        public TraceRecord markEnd() {
            clockStart = System.nanoTime();
            return this;
        }

        public TraceRecord recordTransfer(long now, int sentBytes) {
            intervalStart = System.nanoTime();
            // The passed transfer time is taken off the time since startNanos and also stored as
            // packetSize.
            elapsedTime = intervalStart - startNanos - now;
            packetSize = now;

            // The configured speedUnit is the divisor, or 1024 when it is 0.
            int k = NVConfig.getInstance().speedUnit == 0 ? 1024 : NVConfig.getInstance().speedUnit;
            long bits = sentBytes * 8;
            long rate = 1000000000L / now * bits / k;
            return this;
        }

        public TraceRecord parseSharkDuration(Map<String, String> headers) {
            // Reset first, so a missing map, a missing header or a non-numeric value all leave 0.
            sharkDuration = 0;
            if (headers == null) {
                return this;
            }
            String val = headers.get("M-SHARK-DURATION");
            if (val == null) {
                return this;
            }
            try {
                sharkDuration = Integer.parseInt(val);
            } catch (NumberFormatException ignored) {
            }
            return this;
        }

        public TraceRecord computeRtt(long now) {
            // baseline must be set before this call, or duration is just now.
            duration = now - baseline;
            return this;
        }

        public TraceRecord appendStage(int stage) {
            this.stage = stage;
            appendKeyValue("st", stage);
            return this;
        }

        public TraceRecord appendConnName(String connName) {
            buffer.append("cn").append(connName).append("|");
            return this;
        }

        public TraceRecord appendAck(int ack) {
            // An ack of 1 writes nothing; any other value is written as ac followed by the value
            // and |.
            if (ack != 1) {
                appendKeyValue("ac", ack);
            }
            return this;
        }

        public TraceRecord appendStatusCode(int number) {
            appendKeyValue("sc", number);
            return this;
        }

        public void appendKeyValue(String key, int value) {
            try {
                buffer.append(key).append(value).append("|");
            } catch (Throwable ignored) {
            }
        }

        public void appendStamp(String key) {
            // Stamps use wall-clock milliseconds, unlike the nanoTime fields; e.g. ts, then the
            // millis, then |.
            String now = String.valueOf(System.currentTimeMillis());
            try {
                buffer.append(key).append(now).append("|");
            } catch (Throwable ignored) {
            }
        }

        public long elapsedSeconds() {
            // -1 means markEnd has not set clockStart yet.
            if (clockStart == 0) {
                return -1;
            }
            // Start stage 5 measures to endTime, any other to baseTime, divided by 1000 with
            // negatives clamped to 0; e.g. baseTime 5000000 and clockStart 2000000 give 3000.
            long offset = startStage == 5
                ? (endTime - clockStart) / 1000 : (baseTime - clockStart) / 1000;
            return offset >= 0 ? offset : 0;
        }

        public String dump() {
            return buffer.toString();
        }

    }

}
