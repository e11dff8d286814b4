/*
 * Moves an asynchronous Integer result onto the main thread and passes the popup reference and
 * generation token unchanged to VisibilityStatsTask, which decides whether the result still
 * applies.
 */
package com.fenrevik.aiyum.app;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * 收到 Integer 结果后切到主线程执行 VisibilityStatsTask
 */
public final class IntegerResultConsumer implements Consumer {

    public final WeakReference pageRef;
    public final long token;

    public IntegerResultConsumer(WeakReference pageRef, long token) {
        this.pageRef = pageRef;
        this.token = token;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer accepts any object; anything other than an Integer throws
        // ClassCastException here, on the calling thread.
        ThreadUtil.runOnUiThread(new com.fenrevik.aiyum.app.VisibilityStatsTask(pageRef, token, (Integer) obj));
    }
}
