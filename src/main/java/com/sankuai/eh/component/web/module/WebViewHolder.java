/*
 * Holds a replaceable reference to a WebView.
 */
package com.sankuai.eh.component.web.module;

import android.webkit.WebView;

public final class WebViewHolder {
    public WebView webView;

    public WebViewHolder(final WebView view) {
        this.webView = view;
    }
}
