package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit: the shrinker's name of {@link Callback}, which some callers implement. */
public interface h<T> extends Callback<T> {
}
