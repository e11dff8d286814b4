// Mercury loader's resource push handler: the push channel isn't there, so enabling and starting only mark it on; no pushes arrive.
package com.meituan.met.mercury.load.core;

public final class PushHandler {
    public volatile boolean enabled;
    public volatile boolean started;

    public void enable() {
        enabled = true;
    }

    public void start() {
        started = true;
    }
}
