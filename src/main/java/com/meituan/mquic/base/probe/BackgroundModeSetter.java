/*
 * Runnable that records whether the provider is in background mode. It then either restarts
 * probing or cancels the running probe subscription.
 */
package com.meituan.mquic.base.probe;

import com.meituan.mquic.base.util.MquicLogger;

public final class BackgroundModeSetter implements Runnable {
    public final ProbeStatusProvider provider;

    public final boolean keepProbe;

    public BackgroundModeSetter(ProbeStatusProvider provider, boolean keepProbe) {
        this.provider = provider;
        this.keepProbe = keepProbe;
    }

    @Override
    public final void run() {
        // The assignment stores keepProbe into provider.background before testing it, so
        // startProbe's background check sees the new value.
        if (!(provider.background = keepProbe)) {
            provider.localIp = provider.getLocalIp();
            provider.startProbe();
        } else if (provider.subscription != null && !provider.subscription.isUnsubscribed()) {
            provider.subscription.unsubscribe();
            MquicLogger.log("ProbeStatusProvider", "setBackgroundMode, unsubscribe");
        }
    }
}
