package com.sankuai.meituan.retrofit2;

import java.io.IOException;

/** Stand-in for the maker's retrofit: applies one service-method argument to the request being built. */
public abstract class ParameterHandler<T> {
    public abstract void apply(RequestBuilder builder, T value) throws IOException;
}
