/*
 * Holds why a page was paused, as one of the reason constants below.
 */
package com.meituan.msi.bean;

/**
 *
 * 页面相关的生命周期数据类，贯穿页面的整个生命周期
 */
public class LifecycleData {

    public static final int TYPE_PAGE_PAUSE_CAUSE_NAVIGATE_PUSH = 0x1;
    public static final int TYPE_PAGE_PAUSE_CAUSE_NAVIGATE_POP = 0x2;
    /**
     * 小程序tab切换
     */
    public static final int TYPE_PAGE_PAUSE_CAUSE_SWITCH_TAB = 0x3;
    /**
     * 应用进入后台
     */
    public static final int TYPE_PAGE_PAUSE_CAUSE_ENTER_BACKGROUND_OTHERS = 0x10;
    public static final int TYPE_PAGE_PAUSE_CAUSE_ENTER_BACKGROUND_POPPED = 0x11;
    /**
     * 内部调用
     */
    public static final int TYPE_PAGE_PAUSE_CAUSE_INTERNAL = 0x100;

    /**
     * Compare this with equality, not bit masks, because 0x3 equals 0x1 | 0x2 and so the values do
     * not act as independent flags.
     */
    public int reason;
}
