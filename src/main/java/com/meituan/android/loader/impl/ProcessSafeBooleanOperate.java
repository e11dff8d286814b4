/*
 * Takes the lock-file path from the constructor and makes both failure callbacks empty, so
 * subclasses supply only performOperation, which returns a Boolean.
 */
package com.meituan.android.loader.impl;

/**
 * 以构造参数为锁文件路径，加锁失败和执行失败的回调均为空实现
 */
public abstract class ProcessSafeBooleanOperate extends ProcessSafeOperateAbstract<Boolean> {

    public String lockPath;

    public ProcessSafeBooleanOperate(String lockPath) {
        this.lockPath = lockPath;
    }

    @Override
    public final void onLockError() {

    }

    @Override
    public final void onLockFailure() {

    }

    @Override
    public final String getLockPath() {
        return lockPath;
    }
}
