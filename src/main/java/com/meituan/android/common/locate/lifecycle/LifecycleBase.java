/*
 * Holds only the LoadingEvent enum that LifecycleDispatcher broadcasts to LifecycleListener
 * instances.
 */
package com.meituan.android.common.locate.lifecycle;

/**
 * 生命周期事件基类。
 * 定义了可被监听的加载事件类型。
 */
public abstract class LifecycleBase {

    /**
     * 加载事件枚举：开始加载与停止加载。
     */
    public enum LoadingEvent {
        ON_START_LOADING,   //开始加载
        ON_STOP_LOADING     //结束加载
    }
}
