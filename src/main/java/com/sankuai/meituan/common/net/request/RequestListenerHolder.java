/*
 * Lazily loads the first IRequestListener registered under the service key and keeps it in a
 * volatile field, using a double-checked lock so that only one thread runs the loader.
 */
package com.sankuai.meituan.common.net.request;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class RequestListenerHolder {

    public static volatile IRequestListener listener;

    public static IRequestListener getListener() {
        if (listener == null) {
            synchronized (RequestListenerHolder.class) {
                if (listener == null) {
                    List services =
                            ServiceLoader.loadServices(
                                    IRequestListener.class,
                                    "mt_common_net_request_listener_service",
                                    null);
                    if (services != null && !services.isEmpty()) {
                        listener = (IRequestListener) services.get(0);
                    } else {
                        // Nothing is stored here, so the next call runs the loader again; a
                        // listener registered later can still be found.
                        return null;
                    }
                }
            }
        }
        return listener;
    }
}
