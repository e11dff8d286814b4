package com.meituan.msi.module;

/**
 * 表现一个基础 API 集合的类
 */
public interface ApiModule {
}
