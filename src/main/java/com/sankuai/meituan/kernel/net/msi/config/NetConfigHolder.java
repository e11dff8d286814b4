/*
 * Lazily creates one shared NetConfigHolder whose NetConfig starts with a null call factory and
 * null settings.
 */
package com.sankuai.meituan.kernel.net.msi.config;

/**
 * NetConfig 持有者
 */
public final class NetConfigHolder {

    public NetConfig config;
    public volatile static NetConfigHolder instance;

    private NetConfigHolder() {
        final NetConfig.Builder builder = new NetConfig.Builder();
        this.config = new NetConfig();
        this.config.callFactory = null;
        // A fresh Builder has a null msiSettings field, so this copies null.
        this.config.msiSettings = builder.msiSettings;
    }

    public static NetConfigHolder getInstance() {
        // Double-checked locking. The volatile field makes the second thread see a fully built
        // holder, and the inner check stops a second construction.
        if (instance == null) {
            synchronized (NetConfigHolder.class) {
                if (instance == null) {
                    instance = new NetConfigHolder();
                }
            }
        }
        return instance;
    }
}
