/*
 * Plain holder of network configuration defaults: an expiry time of -1, an enabled flag, a retry
 * count, and a provider record whose type number maps to a short name. The nested configs extend
 * NoopListener, whose final onEvent does nothing, so they satisfy Listener without reacting to
 * events.
 */
package com.meituan.cronet.nativec;

public final class NetConfig {

    public long expireTime = -1;


    public boolean enabled = true;


    public static final class RetryConfig extends NoopListener {
        public long retryCount = 1;
    }

    public static final class NetConfigProvider extends NoopListener {
        public int providerType = 1;
        public boolean enabledFlag = true;
        public long cacheTtl = -1;

        // 按类型序号返回服务商简称
        public final String getProviderName() {
            // The type minus one is matched. Any result outside 0 to 6 gives an empty name.
            switch (providerType - 1) {
                // The default providerType of 1 lands here, so an unchanged provider is named
                // local.
                case 0:
                    return "local";
                case 1:
                    return "tx";
                case 2:
                    return "bd";
                case 3:
                    return "ks";
                case 4:
                    return "ali";
                case 5:
                    return "hw";
                case 6:
                    return "kuai";
                default:
                    return "";
            }
        }
    }

    public interface Listener {
        void onEvent();
    }

    public static class NoopListener implements Listener {
        @Override
        public final void onEvent() {
        }
    }
}
