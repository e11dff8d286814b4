package com.meituan.passport.converter;

/** Stand-in for the maker's passport result callback: gets the value a sign-in request returned. */
public interface ResultCallback<T> {
    void onSuccess(T result);
}
