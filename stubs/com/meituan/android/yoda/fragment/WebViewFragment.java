/** Stand-in for the maker's risk-verification SDK: a page of the verification flow that shows the web address in its "wenview_url" argument. */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class WebViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("wenview_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
