/**
 * Stand-in for the maker's edfu network layer: the interceptor that signs service requests with
 * the maker's client credentials. This project has none, so requests go on unsigned.
 */
package com.meituan.android.edfu.net;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public class BaIntercepter implements Interceptor2 {
    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
