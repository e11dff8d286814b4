package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;

/** Stand-in for the maker's retrofit (shrinker name of the interceptor type). */
public interface y {
    d_2 intercept(a chain) throws IOException;

    /** The chain: request() and a(request) = proceed. */
    interface a {
        Request request();

        d_2 a(Request request) throws IOException;
    }
}
