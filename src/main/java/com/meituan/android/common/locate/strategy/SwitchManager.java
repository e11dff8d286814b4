/*
 * Records which named switches are on: activating a switch stores it and deactivating removes it,
 * so presence in the map means on. The instance is built lazily from the first context passed,
 * which the constructor ignores.
 */
package com.meituan.android.common.locate.strategy;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public final class SwitchManager {
    public static SwitchManager instance;

    public ConcurrentHashMap<String, Boolean> switches = new ConcurrentHashMap<>();

    private SwitchManager() {
    }

    public SwitchManager(Context context) {
    }

    public static SwitchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent updates to the same name are applied one at a time.
     */
    public synchronized void setSwitch(String name, boolean isActive) {
        if (isActive) {
            switches.put(name, true);
        } else {
            switches.remove(name);
        }
        switches.size();
    }
}
