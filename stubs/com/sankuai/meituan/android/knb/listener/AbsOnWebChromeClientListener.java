/** Stand-in for the maker's KNB web container: a listener of the web view's chrome client (console messages). */
package com.sankuai.meituan.android.knb.listener;

import android.webkit.ConsoleMessage;

public abstract class AbsOnWebChromeClientListener {
    /** True when the message was handled. */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
