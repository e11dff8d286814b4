package com.meituan.passport.service;

import com.meituan.passport.pojo.request.RequestParams;

/**
 * A sign-in service that knows the page and login type it serves, for its reports. The bind-phone
 * page hands them on before the request.
 */
public abstract class PageAwareService<T extends RequestParams, R> extends BaseLoginService<T, R> {
    public String currentPage;
    public String loginType;
}
