package com.dianping.dataservice.mapi.utils;

import com.meituan.android.yoda.plugins.YodaNetEnvPlugin;

/**
 * 网络环境插件
 */
public final class NetEnvPlugin extends YodaNetEnvPlugin {

    public final MApiConfig config;

    public NetEnvPlugin(MApiConfig config) {
        this.config = config;
    }

    @Override
    public final int getNetEnv() {
        // Reports the live value, which is 1 until config changes it.
        return config.netEnv;
    }
}
