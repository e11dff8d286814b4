/*
 * Stateless singleton, built lazily the first time InstanceHolder.INSTANCE is read.
 */
package com.dianping.dataservice.mapi;

@Deprecated
public final class LegacyServiceSingleton {
    public static final class InstanceHolder {
        public static final LegacyServiceSingleton INSTANCE = new LegacyServiceSingleton();

        private InstanceHolder() {
        }
    }

    private LegacyServiceSingleton() {
    }

}
