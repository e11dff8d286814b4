/** Stand-in for the maker's edfu scanning SDK: reports caught errors, here to android.util.Log. */
package com.meituan.android.edfu.utils;

import android.util.Log;

public class ErrorReporter {
    public void report(String key, String message) {
        Log.e("edfu-error", key + ": " + message);
    }
}
