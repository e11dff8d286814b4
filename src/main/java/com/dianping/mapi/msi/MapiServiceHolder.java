/*
 * Holds one shared MApiExecutor through the nested holder class. The field starts null and is
 * filled in by the request adaptor on first use.
 */
package com.dianping.mapi.msi;

import com.dianping.dataservice.mapi.MApiExecutor;

/**
 * createMapiService，单例持有
 */
public final class MapiServiceHolder {
    public MApiExecutor service;

    public static final class ServiceSingletonHolder {
        public static final MapiServiceHolder instance = new MapiServiceHolder();

        private ServiceSingletonHolder() {
        }
    }

    private MapiServiceHolder() {
    }
}
