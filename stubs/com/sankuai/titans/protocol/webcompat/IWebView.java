/** Stand-in for the maker's Titans web container: the web view a page is shown in. */
package com.sankuai.titans.protocol.webcompat;

public interface IWebView<T> {
    T getWebView();

    void loadUrl(String url);
}
