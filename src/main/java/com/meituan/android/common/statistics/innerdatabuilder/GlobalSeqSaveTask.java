/*
 * A Runnable that persists a captured global sequence value under global_seq_counter in the cache
 * monitor's storage, so the write can run off the caller's thread. Failures are swallowed.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import com.meituan.android.common.statistics.utils.CacheMonitor;

/**
 * 保存全局序号当前值
 */
public final class GlobalSeqSaveTask implements Runnable{

    public final long seq;
    public final Context context;

    public GlobalSeqSaveTask(Context context, long seq) {
        this.context = context;
        this.seq = seq;
    }

    @Override
    public void run() {
        try {
            CacheMonitor.getInstance(context).storageCenter.setLong("global_seq_counter", seq);
        } catch (Exception e) {
            // empty
        }
    }
}
