/** Stand-in for the maker's location SDK: the request timings (ms) its config service would hand out; the defaults hold for every token. */
package com.sankuai.meituan.location.core.config;

public final class LocateRequestConfig {
    private static final LocateRequestConfig INSTANCE = new LocateRequestConfig();

    public volatile long cacheValidTime = 30000L;
    public volatile long gpsWaitTime = 5000L;
    public volatile long timeout = 60000L;
    public volatile long autoCacheTime = 30000L;
    public volatile long autoTimeout = 10000L;

    private LocateRequestConfig() {
    }

    public static LocateRequestConfig getInstance() {
        return INSTANCE;
    }

    public long getCacheValidTime(String privacyToken) {
        return cacheValidTime;
    }

    public long getGpsWaitTime(String privacyToken) {
        return gpsWaitTime;
    }

    public long getTimeout(String privacyToken) {
        return timeout;
    }

    public long getAutoCacheTime() {
        return autoCacheTime;
    }

    public long getAutoTimeout() {
        return autoTimeout;
    }
}
