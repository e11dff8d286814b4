/** Stand-in for the maker's WebView engine: where its engine classes are loaded from (no engine package is loaded in this build, so the app's own loader). */
package com.meituan.mtwebkit;

public class MTWebView {
    public static ClassLoader getWebViewClassLoader() {
        return MTWebView.class.getClassLoader();
    }
}
