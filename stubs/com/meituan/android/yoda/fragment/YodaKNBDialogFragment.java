/** Stand-in for the maker's risk-verification SDK: the dialog that shows a web verification page (its "wenview_url" argument) over the host page. */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

public class YodaKNBDialogFragment extends DialogFragment {
    public String requestCode;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The page the dialog reports under. */
    public final PageHost fragmentHost = new PageHost();

    /** The page key the dialog's events are reported under. */
    public static final class PageHost {
        public String pageInfoKey = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestCode = getArguments().getString("request_code");
        }
        fragmentHost.pageInfoKey = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        String url = getArguments() == null ? null : getArguments().getString("wenview_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
