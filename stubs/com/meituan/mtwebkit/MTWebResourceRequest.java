/** Stand-in for the maker's WebView kernel: a request for a page resource, as android.webkit.WebResourceRequest. */
package com.meituan.mtwebkit;

import android.net.Uri;

import java.util.Map;

public interface MTWebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
