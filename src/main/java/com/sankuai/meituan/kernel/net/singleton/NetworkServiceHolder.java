/*
 * Holds one NetworkServiceImpl, created on first class access from the application and net info
 * NetEnv holds at that moment.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.impl.NetworkServiceImpl;

public final class NetworkServiceHolder {
    public static NetworkServiceImpl service = new NetworkServiceImpl(NetEnv.application,
            NetEnv.getNetInfo());

    private NetworkServiceHolder() {

    }
}
