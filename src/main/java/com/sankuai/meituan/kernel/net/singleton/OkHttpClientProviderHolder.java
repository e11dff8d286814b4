/*
 * Holds the single OkHttpClientProvider, created on first class initialization.
 */
package com.sankuai.meituan.kernel.net.singleton;

public final class OkHttpClientProviderHolder {
    public static OkHttpClientProvider provider = new OkHttpClientProvider();

    private OkHttpClientProviderHolder() {

    }
}
