/** Stand-in for the maker's network kernel: what a caller configures on the OkHttp stack built for it (builder hook and feature switches, all off by default). */
package com.sankuai.meituan.kernel.net;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

public abstract class BaseCallConfig {
    /** Adjusts the client's builder (timeouts, dispatcher, ...) before the kernel's interceptors are added. */
    public void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
    }

    public boolean enableShark() {
        return false;
    }

    public boolean enableRisk() {
        return false;
    }

    public boolean enableMock() {
        return false;
    }

    public boolean enableOkMock() {
        return false;
    }

    public boolean disableStatistics() {
        return false;
    }

    /** NV network interceptors (RxInterceptor) to run on the stack built for this config; none by default. */
    public Object[] getRxInterceptors() {
        return new Object[0];
    }
}
