/** Stand-in for the maker's KNB web container: a listener of the web view's page loading. */
package com.sankuai.meituan.android.knb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface OnWebClientListenerV2 {
    void onPageStarted(String url, Bitmap favicon);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    void onPageFinished(String url);

    /** True when the listener took the load over. */
    boolean shouldOverrideUrlLoading(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedSslError(SslErrorHandler handler, SslError error);
}
