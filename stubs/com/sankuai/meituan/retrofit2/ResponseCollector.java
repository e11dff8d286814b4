package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit: a Callback under another name, implemented by callers. */
public interface ResponseCollector<T> extends Callback<T> {
}
