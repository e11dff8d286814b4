package com.meituan.android.common.badge;

/**
 * Badge sdk 的基本配置参数
 */
public interface BadgeOptions {

}
