/** Stand-in for the maker's Titans web container: a page shown in the system WebView. */
package com.sankuai.titans.base.webkit;

import android.content.Context;
import android.webkit.WebView;

import com.sankuai.titans.protocol.webcompat.IWebView;

public class WebKitWebView implements IWebView<WebView> {
    private final WebView webView;

    public WebKitWebView(Context context) {
        webView = new WebView(context);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
