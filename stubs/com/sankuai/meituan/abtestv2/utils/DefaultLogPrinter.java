/** Stand-in for the maker's A/B-test SDK: the printer that writes to android.util.Log. */
package com.sankuai.meituan.abtestv2.utils;

import android.util.Log;

public final class DefaultLogPrinter implements ABTestLogger.LogPrinter {
    @Override
    public void print(String tag, String message) {
        Log.i("ABTest-" + tag, String.valueOf(message));
    }
}
