package com.meituan.passport.standard.utils;

import com.dianping.monitor.metric.MetricSendCallback;

/** Stand-in for passport's metrics glue: a send callback that is also told when there was nothing to send. */
public final class PassportMetrics {
    private PassportMetrics() {
    }

    public interface SendCallback extends MetricSendCallback {
        void onComplete();
    }
}
