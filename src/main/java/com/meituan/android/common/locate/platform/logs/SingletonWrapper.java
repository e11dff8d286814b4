/*
 * Exposes the parent wrapper's behaviour through one lazily created holder instance, with no
 * fields or methods of its own.
 */
package com.meituan.android.common.locate.platform.logs;

/**
 * 单例封装
 */
public final class SingletonWrapper extends LogDataWrapper {
    public static final class InstanceHolder {
        public static final SingletonWrapper INSTANCE = new SingletonWrapper();
    }

    private SingletonWrapper() {
    }
}
