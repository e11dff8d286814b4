/*
 * Common contract for reading a cached location through a callback, bounded by a maximum age, and
 * for saving a new location.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.LocationCache;

/**
 * 内存缓存和磁盘读写统一代理
 */
public interface LocationProxy {
    void getLocation(String apiName, Context context, long maxAge, LocationCache.LocationCallback callback);

    void saveLocation(Context context, MtLocation location);
}
