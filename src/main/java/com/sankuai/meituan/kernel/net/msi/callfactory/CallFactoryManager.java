/*
 * Holds the process-wide call factories in two volatile static fields and builds new retrofit call
 * factories from a named scenario config.
 */
package com.sankuai.meituan.kernel.net.msi.callfactory;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * 全局 CallFactory 管理器
 * 支持根据 configName 创建不同配置的 CallFactory（用于下载等分场景）
 */
public final class CallFactoryManager {

    public static volatile RawCall.CallFactory callFactory;
    public static volatile OkHttpFactory okHttpCallFactory;

    public static RawCall.CallFactory newCallFactory(String configName) {
        final ClientConfigFactory factory = new ClientConfigFactory();
        // The name goes through ClientConfigFactory.createConfig, so an unknown name hands a null
        // config to CallFactorySingleton, and a null name throws before that.
        return CallFactorySingleton.createCallFactory(factory.createConfig(configName));
    }
}
