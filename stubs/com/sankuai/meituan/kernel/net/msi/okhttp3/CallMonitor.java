/** Stand-in for the maker's bridge call monitor: keeps the running OkHttp calls by their hash codes. */
package com.sankuai.meituan.kernel.net.msi.okhttp3;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

public final class CallMonitor {
    /** The bridge's own call hash (request header "CallHashCode") to the OkHttp call's hash. */
    public static final ConcurrentHashMap<String, String> callHashMap = new ConcurrentHashMap<>();
    /** The running OkHttp calls by their hash. */
    public static final ConcurrentHashMap<String, Call> callMap = new ConcurrentHashMap<>();

    private CallMonitor() {
    }

    /** Tracks each call from its start until it ends or fails. */
    public static class MonitorEventListener extends EventListener {
        @Override
        public void callStart(Call call) {
            callMap.put(String.valueOf(call.hashCode()), call);
        }

        @Override
        public void callEnd(Call call) {
            forget(call);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            forget(call);
        }

        private static void forget(Call call) {
            String okCallHashCode = String.valueOf(call.hashCode());
            callMap.remove(okCallHashCode);
            callHashMap.values().remove(okCallHashCode);
        }
    }
}
