/** Stand-in for the maker's risk-verification SDK: its button-click reports, written to android.util.Log. */
package com.meituan.android.yoda.widget.tool;

import android.util.Log;

import java.util.Map;

public final class EventReporter {
    public enum Event {
        FACE_BUTTON_CONFIRM,
        FACE_BUTTON_CANCEL
    }

    private EventReporter() {
    }

    public static void report(int stage, Event event, Map<String, ?> params) {
        Log.w("yoda-report", "stage=" + stage + " event=" + event + " " + params);
    }
}
