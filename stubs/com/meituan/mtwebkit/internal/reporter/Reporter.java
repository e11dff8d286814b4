/** Stand-in for the maker's WebView engine reporter: keeps the engine's events (name, value, tags) for the app's log. */
package com.meituan.mtwebkit.internal.reporter;

import android.util.Log;

import java.util.Map;

public final class Reporter {
    public void report(String name, long value, Map<String, Object> tags) {
        Log.i("MTWebView", name + "=" + value + (tags == null ? "" : " " + tags));
    }
}
