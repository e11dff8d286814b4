package com.fenrevik.aiyum.app;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Takes the result of the filter popup's one-shot location lookup (the permission status, above
 * zero when granted) and hands it to VisibilityStatsTask on the UI thread, which drops it when the
 * popup is gone or has moved to another generation.
 */
public final class LocateResultConsumer implements Consumer<Integer> {
    public final WeakReference popupRef;
    public final long generation;

    public LocateResultConsumer(WeakReference popupRef, long generation) {
        this.popupRef = popupRef;
        this.generation = generation;
    }

    @Override
    public void accept(Integer status) {
        ThreadUtil.runOnUiThread(new VisibilityStatsTask(popupRef, generation, status != null ? status : 0));
    }
}
