/**
 * Stand-in for the maker's singleton holders (service locator): holds the one service object the
 * host app registers (the device fingerprint manager) for code in other processes and libraries.
 */
package com.meituan.android.singleton;

public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    private volatile Object service;

    private ServiceLocator() {
    }

    public Object get() {
        return service;
    }

    public void set(Object service) {
        this.service = service;
    }
}
