/** Stand-in for the maker's canvas JS log listener: told when the canvas script logs. */
package com.meituan.android.mtc.log;

public interface JsLogListener {
    void onLog();
}
