package com.meituan.android.common.badge;

/**
 * 模块开关
 */
public final class BadgeSwitch {
    /** 是否开启上报 */
    public static volatile boolean enabled = true;
}
