/*
 * Adapts a Runnable to an RxJava Action1 of Integer: each call ignores its argument and runs the
 * wrapped Runnable, or does nothing if that is null.
 */
package com.dianping.dataservice.mapi.utils;

import rx.functions.Action1;

/**
 * A {@link Action1} that runs a {@link Runnable}.
 */
public final class RunnableAction implements Action1<Integer> {
    public final Runnable runnable;

    public RunnableAction(Runnable run) {
        this.runnable = run;
    }

    @Override
    public final void call(Integer aVoid) {
        final Runnable run = runnable;
        if (run != null) {
            run.run();
        }
    }
}
