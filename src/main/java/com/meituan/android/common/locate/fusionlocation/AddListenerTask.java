/*
 * Registers one listener with a FastLocationManager when run, so that the registration can be
 * posted to the thread that owns that manager's listener list.
 */
package com.meituan.android.common.locate.fusionlocation;

public final class AddListenerTask implements Runnable {
    public final FastLocationManager manager;
    public final FastLocationManager.LocationListener2 listener;

    public AddListenerTask(FastLocationManager fastLocationManager, FastLocationManager.LocationListener2 locationListener2) {
        this.manager = fastLocationManager;
        this.listener = locationListener2;
    }

    @Override
    public final void run() {
        this.manager.addListener(this.listener);
    }
}
