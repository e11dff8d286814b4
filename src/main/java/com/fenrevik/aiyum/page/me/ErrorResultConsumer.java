/*
 * Handles a completion in the (Void, Throwable) form by wrapping the Throwable and requestCode in
 * a RefreshErrorCallback. It runs that callback through ThreadUtil.runWhenFragmentAlive with the
 * weakly held reference.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

public final class ErrorResultConsumer implements BiConsumer<Void, Throwable> {
    public final WeakReference activityRef;
    public final int requestCode;

    public ErrorResultConsumer(WeakReference activityRef, int requestCode) {
        this.activityRef = activityRef;
        this.requestCode = requestCode;
    }

    @Override
    public final void accept(Void aVoid, Throwable throwable) {
        ThreadUtil.runWhenFragmentAlive(this.activityRef, new RefreshErrorCallback(throwable, this.requestCode));
    }
}
