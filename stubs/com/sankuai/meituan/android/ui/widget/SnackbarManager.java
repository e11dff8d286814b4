/**
 * Stand-in for the maker's design widgets: queues snackbars so that one shows at a time (current
 * and next record) and dismisses the current one when its duration runs out.
 */
package com.sankuai.meituan.android.ui.widget;

import android.os.Handler;
import android.os.Looper;

public final class SnackbarManager {
    /** Show and dismiss requests, posted to the main thread by the snackbar. */
    public interface Callback {
        void show();

        void dismiss();
    }

    /** One queued snackbar: its callback and duration (-2 indefinite, -1 short, 0 long, else ms). */
    public static final class SnackbarRecord {
        public final Callback callback;
        public final int duration;

        public SnackbarRecord(int duration, Callback callback) {
            this.duration = duration;
            this.callback = callback;
        }
    }

    private static final SnackbarManager INSTANCE = new SnackbarManager();

    public final Object lock = new Object();
    public SnackbarRecord currentSnackbar;
    public SnackbarRecord nextSnackbar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SnackbarManager() {
    }

    public static SnackbarManager getInstance() {
        return INSTANCE;
    }

    public boolean isCurrent(Callback callback) {
        return currentSnackbar != null && callback != null && currentSnackbar.callback == callback;
    }

    /** Makes the next record current and shows it; called holding lock. */
    public void showNextSnackbar() {
        if (nextSnackbar == null) {
            return;
        }
        currentSnackbar = nextSnackbar;
        nextSnackbar = null;
        currentSnackbar.callback.show();
    }

    /** Dismisses record when its duration has passed, unless it is indefinite; called holding lock. */
    public void scheduleTimeout(final SnackbarRecord record) {
        if (record == null || record.duration == -2) {
            return;
        }
        int delay = record.duration > 0 ? record.duration : record.duration == -1 ? 1500 : 2750;
        handler.removeCallbacksAndMessages(record);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (currentSnackbar == record || nextSnackbar == record) {
                        record.callback.dismiss();
                    }
                }
            }
        }, record, android.os.SystemClock.uptimeMillis() + delay);
    }
}
