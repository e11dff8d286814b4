/*
 * Static slots for the context interceptor and the mock manager used for mock data.
 */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import com.sankuai.meituan.retrofit2.mock.MockManager;

/**
 * 存放 Mock 数据用的配置
 */
public final class MockConfigHolder {

    public static AppContextInterceptor contextInterceptor;

    public static MockManager mockProvider;
}
