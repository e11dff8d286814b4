/*
 * Compares the current system date with the date last saved under the "date" key and tells
 * registered listeners when it differs. dateCheckTask does nothing unless enabled is set and
 * storage is present. On a mismatch it records the old and new dates, calls each listener with the
 * old one, raises dateChanged and only then saves the new date. addListener replays the last
 * change to listeners that register after it happened.
 */
package com.meituan.android.common.metricx.helpers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;

public final class DateChangeMonitor {
    public static final DateChangeMonitor INSTANCE = new DateChangeMonitor();

    public static volatile boolean enabled = false;

    public final ScheduledExecutorService scheduler = Jarvis.newSingleThreadScheduledExecutor("metrics-date-alarm");
    public final ConcurrentLinkedQueue<DateChangeListener> listeners = new ConcurrentLinkedQueue<>();
    public static volatile boolean dateChanged = false;
    public CIPStorageCenter storage = null;
    public String lastDate = "";
    public String currentDate = "";

    public final Runnable dateCheckTask = new Runnable() {
        @Override
        public final void run() {
            if (enabled && storage != null) {
                String date = storage.getString("date", "");
                String now = TimeUtil.currentSysDate();
                // An empty current date ends the check without touching the stored value, so the
                // same comparison is made again on the next run.
                if (TextUtils.isEmpty(now)) {
                    return;
                }
                if (!now.equals(date)) {
                    INSTANCE.lastDate = date;
                    INSTANCE.currentDate = now;
                    for (DateChangeListener listener : listeners) {
                        listener.onDateChanged(date);
                    }
                    dateChanged = true;
                    storage.setString("date", now);
                }
            }
        }
    };

    public final void addListener(@NonNull DateChangeListener listener) {
        if (!enabled) {
            return;
        }
        listeners.add(listener);

        // A listener added after a change gets lastDate at once, so it does not miss that change.
        if (dateChanged) {
            listener.onDateChanged(lastDate);
        }
    }

    public interface DateChangeListener {
        void onDateChanged(String lastDate);
    }
}
