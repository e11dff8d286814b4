/*
 * Runnable queued by CronetNativeDNS on each broadcast; it drops the DNS cache when the current
 * network type differs from the one stored with the entry.
 */
package com.meituan.cronet.nativec;

import android.content.Context;

import com.sankuai.common.utils.NetworkUtils;

public final class DnsRefreshTask implements Runnable {
    public final Context context;

    public DnsRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            CronetNativeDNS.DnsCacheEntry cache = CronetNativeDNS.cacheRef.get();
            // 网络类型变化时清除缓存
            if (cache != null && cache.networkType != NetworkUtils.getNetworkType("", context)) {
                CronetNativeDNS.clearCache(context);
            }
        } catch (Throwable e) {
        }
    }
}
