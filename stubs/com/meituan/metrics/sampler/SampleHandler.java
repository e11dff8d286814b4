/** Stand-in for the metrics SDK's sample handler: message 1 ticks the samplers every second in foreground, message 9 every minute for the process monitor. */
package com.meituan.metrics.sampler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class SampleHandler extends Handler {
    public static final int MSG_SAMPLE = 1;
    public static final int MSG_PROCESS = 9;
    public static final long SAMPLE_INTERVAL = 1000L;
    public static final long PROCESS_INTERVAL = 60000L;
    public final SamplerManager manager;

    public SampleHandler(Looper looper, SamplerManager manager) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SAMPLE) {
            manager.sampleAll();
            if (manager.foreground) {
                sendEmptyMessageDelayed(MSG_SAMPLE, SAMPLE_INTERVAL);
            }
        } else if (msg.what == MSG_PROCESS) {
            manager.sampleAll();
            sendEmptyMessageDelayed(MSG_PROCESS, PROCESS_INTERVAL);
        }
    }
}
