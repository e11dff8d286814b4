/** Stand-in for the maker's WebView engine: its load state (-1 until an engine package is taken) and the folder its files live in. */
package com.meituan.mtwebkit.internal;

public final class WebViewInfo {
    public static final String webViewDir = "mtwebview";
    private static volatile int initState = -1;

    private WebViewInfo() {
    }

    public static int getInitState() {
        return initState;
    }

    public static void markInited() {
        initState = 1;
    }
}
