package com.meituan.android.common.locate.lifecycle;

/**
 * 生命周期事件的目标对象标记接口。
 */
public interface LifecycleTarget {

}
