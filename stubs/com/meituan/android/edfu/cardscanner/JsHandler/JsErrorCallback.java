/** Stand-in for the maker's card-scanner SDK: receives the argument errors a JS adapter finds, to pass them on to JS. */
package com.meituan.android.edfu.cardscanner.JsHandler;

public interface JsErrorCallback {
    void onJsError(int code, String message);
}
