/*
 * Returns the shared CallFactory from CallFactorySingleton. When none exists yet, it creates one
 * whose OkHttp builder gets 60-second connect, write and read timeouts.
 */
package com.sankuai.android.share.util;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.kernel.net.BaseCallConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall.CallFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ShareHttpClientProvider {
    public static CallFactory getHttpClient() {
        final CallFactory callFactory;
        // The timeouts apply only when this path creates the singleton; an instance that already
        // exists keeps its own configuration.
        if (CallFactorySingleton.getInstance() != null) {
            callFactory = CallFactorySingleton.getInstance();
        } else {
            callFactory = CallFactorySingleton.createInstance(new BaseCallConfig() {
                @Override
                public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
                    builder.connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS);
                }
            });
        }
        return callFactory;
    }
}
