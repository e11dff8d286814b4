/*
 * Chaos-testing interceptor that, when enabled through two storage keys, blocks the calling thread
 * for the configured number of seconds before passing the request on. It reads both keys at
 * construction and registers itself as a change listener. The listener callback a re-reads
 * whichever key changed from the channel it is given.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.i0;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;

import rx.Observable;

/**
 * <p/>
 * 用于进行chaos测试
 */
public final class SimulateTimeoutInterceptor implements RxInterceptor, i0 {

    /**
     * Defaults apply when a key is absent: disabled and 0 seconds.
     */
    public boolean simulateTimeoutEnabled = false;
    public int simulateTimeoutSeconds = 0;


    public SimulateTimeoutInterceptor() {
        CIPStorageCenter cipStorageCenter = NetworkUtils.getStorageCenter(NetEnv.application);
        cipStorageCenter.registerCIPStorageChangeListener(this);
        simulateTimeoutEnabled = cipStorageCenter.getBoolean("enable_simulate_network_timeout", false);
        simulateTimeoutSeconds = cipStorageCenter.getInteger("simulate_network_timeout_value", 0);
    }

    @Override
    public final void a(String channel, String key) {
        // The storage is looked up by the callback's channel, which may differ from the one used
        // in the constructor; a null lookup leaves the old value in place.
        CIPStorageCenter cips = CIPStorageCenter.instance(NetEnv.application, channel);
        if ("enable_simulate_network_timeout".equals(key)) {
            if (cips != null) {
                simulateTimeoutEnabled = cips.getBoolean("enable_simulate_network_timeout", false);
            }
        } else if ("simulate_network_timeout_value".equals(key)) {
            if (cips != null) {
                simulateTimeoutSeconds = cips.getInteger("simulate_network_timeout_value", 0);
            }
        }
    }

    @Override
    public final void b() {
    }

    @Override
    public final Observable<Response> intercept(a chain) {
        Request originalRequest = chain.request();
        if (simulateTimeoutEnabled) {
            // Zero or negative seconds mean no delay, even when the feature is enabled.
            if (simulateTimeoutSeconds > 0) {
                try {
                    // 5 seconds gives 5000 ms, and the sleep blocks whichever thread runs
                    // intercept; an interrupt ends the delay early, the request proceeds, and the
                    // interrupt flag is left cleared.
                    Thread.sleep(simulateTimeoutSeconds * 1000);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
        }
        return chain.a(originalRequest);
    }
}
