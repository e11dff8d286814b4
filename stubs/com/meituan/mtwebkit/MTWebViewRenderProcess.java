/** Stand-in for the maker's WebView kernel: a page render process, as android.webkit.WebViewRenderProcess. */
package com.meituan.mtwebkit;

public abstract class MTWebViewRenderProcess {
    public abstract boolean terminate();
}
