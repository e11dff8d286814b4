/*
 * Lazily fetches one HTTP call factory from ShareHttpClientProvider and returns that same object
 * on every later call.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.sankuai.android.share.util.ShareHttpClientProvider;

/**
 * retrofit CallFactory
 */
public final class CallFactoryHolder {

    public static com.sankuai.meituan.retrofit2.raw.c_2.a callFactory;

    public static com.sankuai.meituan.retrofit2.raw.c_2.a getCallFactory() {
        if (callFactory == null) {
            synchronized (CallFactoryHolder.class) {
                // Rechecked under the class lock so that a thread which waited does not fetch a
                // second factory.
                if (callFactory == null) {
                    callFactory = ShareHttpClientProvider.getHttpClient();
                }
            }
        }
        return callFactory;
    }
}
