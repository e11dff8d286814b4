package com.meituan.msi.module;

/**
 * API 模块的抽象基类
 */
public abstract class BaseApiModule implements ApiModule {
    
}
