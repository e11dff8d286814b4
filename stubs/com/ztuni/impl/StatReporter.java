/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): its statistics recorder; records go to the log. */
package com.ztuni.impl;

import android.util.Log;

public final class StatReporter {
    private StatReporter() {}

    public static void record(String key, int value) {
        Log.i("ztuni", key + "=" + value);
    }
}
