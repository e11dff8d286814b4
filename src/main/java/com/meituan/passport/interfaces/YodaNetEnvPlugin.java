/*
 * Gives the Yoda SDK its network environment by reading the passport environment plugin anew on
 * each call, so switching the passport environment also switches Yoda's.
 */
package com.meituan.passport.interfaces;

import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.passport.plugins.PluginManager;

/**
 * 统一网络域名切换插件.
 */
public final class YodaNetEnvPlugin extends NetEnvPlugin {
    public final PassportVerifyCallback callback;

    public YodaNetEnvPlugin(final PassportVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final int getNetEnv() {
        int env = PluginManager.getInstance().getEnvironmentPlugin().getEnv();
        // passport环境3对应yoda环境5，其余为1
        return env != 3 ? 1 : 5;
    }
}
