/*
 * Runnable that calls reload on its MtLocationLoader, so a reload can be scheduled on whatever
 * runs it.
 */
package com.meituan.android.common.locate.loader;

/**
 * 在加载器上执行 reload 的任务。
 */
public final class ReloadTask implements Runnable {
    public final MtLocationLoader owner;

    public ReloadTask(final MtLocationLoader loader) {
        owner = loader;
    }

    @Override
    public final void run() {
        owner.reload();
    }
}
