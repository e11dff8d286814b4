/*
 * Wraps the native probe entry point in an RxJava Observable so that probe results can be combined
 * with other streams.
 */
package com.meituan.mquic.base.probe;

import com.meituan.mquic.base.util.MquicLogger;

import rx.Observable;
import rx.Subscriber;

public class ProbeEngine {

    private static final String TAG = "ProbeEngine";

    public static Observable<ProbeResult> startProbeTask(final ProbeTask task) {
        // Nothing runs at creation. Each subscription calls the native method again with the
        // task's fields, and the callback forwards results to that subscriber.
        return Observable.create(new Observable.OnSubscribe<ProbeResult>() {
            @Override
            public void call(final Subscriber<? super ProbeResult> subscriber) {
                nativeStartProbeTask(task.probeType, task.packetCount, task.packetSize, task.timeoutMs, task.ip, task
                        .port,
                        new SubscriberProbeCallback(subscriber));
            }
        });
    }

    public static void onLog(String msg) {
        MquicLogger.log(TAG, msg);
    }

    /**
     * Implemented in native code. startProbeTask ignores the long it returns.
     */
    public static native long nativeStartProbeTask(int probeType, int packetCount, int packetSize, int timeoutMs,
                                                   String ip, int port, ProbeCallback probeCallback);
}
