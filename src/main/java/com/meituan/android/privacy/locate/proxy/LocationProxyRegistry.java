/*
 * Holds the process-wide choice of location proxy, made once when getInstance first builds the
 * singleton. The constructor reads CacheConfig. With caching enabled it uses MemoryLocationProxy
 * and LocationCacheProxy; otherwise it uses LocationCache and no cache proxy.
 */
package com.meituan.android.privacy.locate.proxy;

import com.meituan.android.common.locate.cache.CacheConfig;
import com.meituan.android.common.locate.cache.LocationCacheHelper;
import com.meituan.android.privacy.locate.LocateLogger;
import com.meituan.android.privacy.locate.LocationCache;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;

/**
 * 内存缓存和磁盘读写统一代理
 */
public final class LocationProxyRegistry {
    public static volatile LocationProxyRegistry instance;
    /**
     * Overwritten from CacheConfig.permissionCheck in the constructor;
     * LocationCacheProxy.getCachedLocation reads it.
     */
    public boolean permissionCheckEnabled = true;
    public final LocationProxy locationProxy;
    public final LocationCacheProxy cacheProxy;

    private LocationProxyRegistry() {
        Objects.requireNonNull(LocationCacheHelper.getInstance());
        boolean isHornEnabled = CacheConfig.getInstance().enableCache;

        Objects.requireNonNull(LocationCacheHelper.getInstance());
        permissionCheckEnabled = CacheConfig.getInstance().permissionCheck;
        // Both choices are fixed for the life of the singleton, so later config changes do not
        // switch them.
        locationProxy = isHornEnabled ? MemoryLocationProxy.getInstance() : LocationCache.getInstance();
        // Null when caching is disabled, so callers must check it before use.
        cacheProxy = isHornEnabled ? LocationCacheProxy.getInstance() : null;
        LocateLogger.log("isHornEnabled:" + isHornEnabled +", permissionCheck:" + permissionCheckEnabled + " processName:" + ProcessUtils.getCurrentProcessName());
    }

    public static LocationProxyRegistry getInstance() {
        if (instance == null) {
            synchronized (LocationProxyRegistry.class) {
                if (instance == null) {
                    instance = new LocationProxyRegistry();
                }
            }
        }
        return instance;
    }
}
