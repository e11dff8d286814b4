package com.meituan.android.httpdns;

/**
 * httpdns服务类
 */
public final class HttpDnsService extends HttpDnsCore {
    /**
     * 构造方法
     *
     * @param logger     logger
     * @param deviceInfo deviceInfo
     * @param cache      memory cache
     * @param storage    storage helper
     */
    public HttpDnsService(HttpDnsLogger logger, DeviceInfo deviceInfo, DnsMemoryCache cache, StorageHelper storage) {
        super(logger, deviceInfo, cache, storage);
        // Every new instance registers with NetworkStateReceiver, so each construction adds
        // another network-change listener.
        NetworkStateReceiver.addListener(this);
    }
}
