/** Stand-in for the maker's risk-verification SDK: the face upload's stage reports, written to android.util.Log. */
package com.meituan.android.yoda.widget.tool;

import android.util.Log;

import java.util.Map;

public final class StageReporter {
    private StageReporter() {
    }

    public static void report(int stage, int code, Map<String, ?> params) {
        Log.w("yoda-stage", "stage=" + stage + " code=" + code + " " + params);
    }
}
