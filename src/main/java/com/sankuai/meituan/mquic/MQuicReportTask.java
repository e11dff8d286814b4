/*
 * Runnable that handles one report event according to its code. Code 201 sends a metric named by
 * the payload text, tagged with every extras entry plus the device manufacturer, SDK level and
 * network status. Code 200 logs the payload as a cid warning, and any other code only produces a
 * debug log.
 */
package com.sankuai.meituan.mquic;

import android.os.Build;

import com.dianping.monitor.impl.MetricRecorder;
import com.dianping.nvtunnelkit.utils.NetworkUtils;

import dianping.com.nvlinker.NVLinker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 通用指标上报
 */
public final class MQuicReportTask implements Runnable {

    @Override
    public void run() {
        switch (code) {
            case 201: {
                try {
                    final MetricRecorder recorder = new MetricRecorder(390, NVLinker.getContext(), NVLinker.getUnionID());
                    // Keys and values are cast to String, so a non-String entry or null extras
                    // throws and the catch below skips the whole report.
                    for (Map.Entry kv: (Set<Map.Entry>) extras.entrySet()) {
                        recorder.addTag((String) kv.getKey(), (String) kv.getValue());
                    }
                    final String manufacturer = Build.MANUFACTURER;
                    final String osVersion = String.valueOf(Build.VERSION.SDK_INT);
                    recorder.addTag("manufacturer", manufacturer);
                    recorder.addTag("os", osVersion);
                    recorder.addTag("network_status", String.valueOf(NetworkUtils.getNetworkStatus()));
                    // The payload bytes are decoded with the platform default charset; the metric
                    // carries a single value of 1.
                    recorder.addMetric(new String(payload), new ArrayList<Float>(Collections.nCopies(1, 1f)));
                    recorder.send();
                } catch (Throwable ignored) {

                }
                break;
            }
            case 200: {
                // Uses the platform default charset, the same as the metric name above.
                MQuicLog.logWarn("MQuicSocketImplCid", new String(payload));
                break;
            }
            default: {
                MQuicLog.debugLog("QUIC_EVENT_OTHER>>>" + code);
                break;
            }
        }
    }

    /**
     * Selects the branch taken in run.
     */
    public final int code;
    public final byte[] payload;
    public final HashMap extras;

    public MQuicReportTask(int code, byte[] payload, HashMap extras) {
        this.code = code;
        this.payload = payload;
        this.extras = extras;
    }

}
