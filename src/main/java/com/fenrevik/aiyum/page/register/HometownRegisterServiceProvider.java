/*
 * Singleton factory whose invoke builds a new HometownRegisterService with the plain
 * YumNetworkService.create. Unlike the raw Function0 providers, it is typed to that service.
 */
package com.fenrevik.aiyum.page.register;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.Function0;

/**
 * HometownRegisterServiceProvider 获取注册页面所需网络服务提供
 *
 */
public final class HometownRegisterServiceProvider implements Function0<HometownRegisterService> {
    public static final HometownRegisterServiceProvider INSTANCE = new HometownRegisterServiceProvider();

    @Override
    public final HometownRegisterService invoke() {
        return YumNetworkService.create(HometownRegisterService.class);
    }
}
