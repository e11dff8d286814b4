package com.meituan.android.common.metricx.bytehook;

/**
 * 描述ByteHook的参数
 */
public final class ByteHookFlags {
    // 使用ByteHook的hook模式
    public int hookMode;
    // 是否开启检测
    public boolean enabled;

    /**
     * Private, so flags start as hook mode 1 with detection off.
     */
    private ByteHookFlags() {
        this.hookMode = 1;
        this.enabled = false;
    }

}
