package com.meituan.passport.service;

import com.meituan.passport.pojo.request.MobileParams2;

/**
 * A sign-in service that knows the page and login type it serves, for its reports. The bind-phone
 * page hands them on before the request.
 */
public abstract class PageAwareService<T extends MobileParams2, R> extends BaseLoginService<T, R> {
    public String currentPage;
    public String loginType;
}
