package com.meituan.passport.converter;

/** Stand-in for the maker's passport untyped success callback. */
public interface SuccessListener extends ResultCallback<Object> {
    @Override
    void onSuccess(Object data);
}
