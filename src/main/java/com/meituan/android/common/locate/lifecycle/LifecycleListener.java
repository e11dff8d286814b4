package com.meituan.android.common.locate.lifecycle;

/**
 * 生命周期监听器。
 * 实现该接口的调用方可以接收来自 {@link LifecycleDispatcher} 的加载事件通知。
 */
public interface LifecycleListener {

    /**
     * 生命周期事件回调方法。
     *
     * @param event 生命周期事件
     */
    void onLifecycleEvent(LifecycleBase.LoadingEvent event);
}
