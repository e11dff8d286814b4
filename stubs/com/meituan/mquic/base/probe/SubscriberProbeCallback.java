package com.meituan.mquic.base.probe;

import rx.Subscriber;

/** Stand-in for the maker's MQUIC probe engine: passes one probe result to the subscriber that started the probe. */
public final class SubscriberProbeCallback implements ProbeCallback {
    public final Subscriber<? super ProbeResult> subscriber;

    public SubscriberProbeCallback(Subscriber<? super ProbeResult> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onProbeResult(ProbeResult result) {
        if (subscriber.isUnsubscribed()) {
            return;
        }
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
