/** Stand-in for the maker's Titans web container: what the app supplies to the container. */
package com.sankuai.titans.protocol.adaptor;

import android.content.Context;
import android.webkit.WebView;

import com.sankuai.titans.protocol.services.IServiceManager;
import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.elements.DynamicTitleBarEntity;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

public interface ITitansAppAdaptor {
    void onCookieChange(CookieChangeListener cookieChangeListener);

    boolean canWebViewDownload(String url);

    ITitleBar getTitleBar(Context context);

    IServiceManager getServiceManager();

    IAppTitansInfo getAppInfo();

    IAppTitansPlugin getAppTitansPlugin();

    DynamicTitleBarEntity getDynamicTitleBar();

    IWebView<WebView> getIWebView(Context context, String url);
}
