/** Stand-in for the maker's KNB web container: the web view an activity hosts, with its title bar. */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;

public class KNBWebCompat {
    private final Activity activity;
    private final TitleBarHost titleBarHost = new TitleBarHost();
    private WebView webView;
    private OnAnalyzeParamsListener analyzeParamsListener;

    public KNBWebCompat(Activity activity) {
        this.activity = activity;
    }

    public void setOnAnalyzeParamsListener(OnAnalyzeParamsListener listener) {
        this.analyzeParamsListener = listener;
    }

    /** Makes the web view once the activity exists. */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (webView == null && activity != null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public TitleBarHost getTitleBarHost() {
        return titleBarHost;
    }

    /** The title bar of the page; it shows a progress bar while a page loads unless told not to. */
    public static class TitleBarHost {
        public boolean progressBarShown = true;

        public void showProgressBar(boolean show) {
            progressBarShown = show;
        }
    }
}
