/*
 * Holds the single NetworkServiceProvider, created when this class is first initialized.
 */
package com.sankuai.meituan.kernel.net.singleton;

public final class NetworkServiceProviderHolder {
    public static NetworkServiceProvider provider = new NetworkServiceProvider();

    private NetworkServiceProviderHolder() {

    }
}
