/*
 * BiConsumer that dispatches on kind: kind 0 passes both arguments straight to a Function2, and
 * any other kind treats the second argument as a Throwable and handles it through ThreadUtil
 * against a weakly referenced target.
 */
package com.fenrevik.aiyum.page.comment.model;

import com.meituan.passport.handler.resume.ResumeRequestHandler;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

import kotlin.jvm.functions.Function2;

public final class ResultBiConsumer implements BiConsumer {
    /**
     * Must match the type of target: 0 for a Function2, any other value for a WeakReference.
     */
    public final int kind;
    public final Object target;

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Function2) this.target).invoke(obj, obj2);
                return;
            default:
                // Handles the error on the referenced activity if it is still alive
                ThreadUtil.runWhenFragmentAlive((WeakReference) this.target, new ResumeRequestHandler((Throwable) obj2, 3));
                // The first argument is ignored in this branch, and a second argument that is not
                // a Throwable fails the cast.
                return;
        }
    }

    public ResultBiConsumer(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
