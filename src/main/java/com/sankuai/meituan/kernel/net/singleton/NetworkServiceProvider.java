/*
 * Maps a key to one of two shared NV services; looking one up is what first initializes its
 * holder.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.dianping.nvnetwork.NVNetworkService;

public final class NetworkServiceProvider {
    public final NVNetworkService getService(String key) {
        // Any other key throws IllegalArgumentException.
        if (key.equals("nvdefault")) {
            return DefaultNetworkServiceHolder.service;
        } else if (key.equals("nv")) {
            return NvNetworkServiceHolder.service;
        } else {
            throw new IllegalArgumentException("key: " + key + "not supported");
        }
    }
}
