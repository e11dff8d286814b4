/*
 * Lazily created singleton that owns a load-balancer client, configured by LbConfigProvider and
 * reporting to LbResultListener. Its two Runnables ask the client for a refresh, one after the
 * configured refresh interval and one after 500 ms.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvlbservice.LbServiceClient;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;

public final class LbServiceDelegate {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile LbServiceDelegate instance;
    /**
     * In PikeLabTunnelService, refreshes and server lookups happen only while this is true.
     */
    public static boolean enabled;
    public static volatile boolean available;

    public final Runnable normalRefresh = new Runnable() {
        @Override
        public final void run() {
            PikeLog.info("PikeLabLBServiceDelegate", "正常，请求接入点数据: ");
            // Multiplying by 1000L turns seconds into a long millisecond delay, so 60 gives 60000.
            lbService.requestDelayed(PikeRemoteConfig.lbRefreshIntervalSeconds * 1000L);
        }
    };

    public final Runnable configRefresh = new Runnable() {
        @Override
        public final void run() {
            PikeLog.info("PikeLabLBServiceDelegate", "配置更新，请求接入点数据: ");
            lbService.requestDelayed(500L);
        }
    };

    public final LbServiceClient lbService;

    private LbServiceDelegate() {
        LbConfigProvider configProvider = new LbConfigProvider();
        lbService = new LbServiceClient(configProvider);
        lbService.addCallback(new LbResultListener());
    }

    public static LbServiceDelegate getInstance() {
        if (instance == null) {
            synchronized (LbServiceDelegate.class) {
                if (instance == null) {
                    instance = new LbServiceDelegate();
                }
            }
        }
        return instance;
    }

}
