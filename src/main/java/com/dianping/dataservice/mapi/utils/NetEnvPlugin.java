/*
 * Lets Yoda read netEnv from the given MApiConfig on each call, so later changes to that field are
 * picked up.
 */
package com.dianping.dataservice.mapi.utils;


/**
 * 网络环境插件
 */
public final class NetEnvPlugin extends com.meituan.android.yoda.plugins.NetEnvPlugin {

    public final MApiConfig config;

    public NetEnvPlugin(MApiConfig config) {
        this.config = config;
    }

    @Override
    public final int getNetEnv() {
        return config.netEnv;
    }
}
