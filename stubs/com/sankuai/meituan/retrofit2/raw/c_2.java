package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/** Stand-in for the maker's retrofit (shrinker name of the raw call): one HTTP exchange. */
public interface c_2 {
    RawResponse execute() throws IOException;

    void cancel();

    /** Call factory (shrinker name): makes a raw call for a request. */
    interface a {
        c_2 b(Request request);
    }
}
