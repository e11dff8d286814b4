/*
 * Stateless singleton, built lazily the first time InstanceHolder.INSTANCE is read.
 */
package com.dianping.dataservice.mapi;

public final class ServiceSingleton {
    public static final class InstanceHolder {
        public static final ServiceSingleton INSTANCE = new ServiceSingleton();

        private InstanceHolder() {
        }
    }

    private ServiceSingleton() {
    }

}
