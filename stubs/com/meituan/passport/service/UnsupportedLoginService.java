/**
 * Stand-in for the maker's passport bind-phone and identity-check services: the in-process sign-in
 * stand-in offers neither, so each request is refused through the service's error listener.
 */
package com.meituan.passport.service;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.RequestParams;

public final class UnsupportedLoginService<T extends RequestParams, R> extends BaseLoginService<T, R> {
    private final String what;

    public UnsupportedLoginService(String what) {
        this.what = what;
    }

    @Override
    public void execute() {
        if (converter != null) {
            converter.onError(new ApiException("暂不支持" + what, 101000, "passport"), false);
        }
    }
}
