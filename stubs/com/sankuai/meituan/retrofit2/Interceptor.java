package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;

/** Stand-in for the maker's retrofit: an interceptor written against the shrinker-named response. */
public interface Interceptor {
    d_2 intercept(Chain chain) throws IOException;

    interface Chain extends y.a {
    }
}
