/**
 * Stand-in for the maker's Titans web container: an activity that shows the page named by its
 * link (the URL parameter of the container adapter, or an http(s) link itself) in a WebView, with
 * the app's title bar, user agent, cookies and file access settings. Page calls of the JS bridge
 * ({@code window.TitansMsiBridge.invoke(name, argsJson, callbackId)}) go to the msi API registry;
 * the answer comes back through {@code window.ehcNativeCallbackObj.callback(callbackId, result)}.
 */
package com.sankuai.titans.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi;
import com.meituan.msi.api.font.FontApi;
import com.meituan.msi.api.phonecall.MakePhoneCallApi;
import com.meituan.msi.api.result.PageResultApi;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.titans.base.titlebar.BaseTitleBar;
import com.sankuai.titans.base.webkit.WebKitWebView;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IFileAccess;
import com.sankuai.titans.protocol.adaptor.ITitansAppAdaptor;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.services.ICookieService;
import com.sankuai.titans.protocol.services.IServiceManager;
import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

public class TitansWebActivity extends FragmentActivity {
    protected IWebView<WebView> webView;
    protected ITitleBar titleBar;
    protected ApiPortal apiPortal;

    @NonNull
    public IContainerAdapter getIContainerAdapter() {
        return new IContainerAdapter() {
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IContainerAdapter containerAdapter = getIContainerAdapter();
        ITitansAppAdaptor adaptor = Titans.getAppAdaptor();
        String url = pageUrl(getIntent().getData(), containerAdapter);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = adaptor != null ? adaptor.getTitleBar(this) : null;
        if (titleBar == null) {
            titleBar = new BaseTitleBar(this);
        }
        if (titleBar instanceof BaseTitleBar) {
            ((BaseTitleBar) titleBar).getTitleLLBtn().setText("\u2039");
            ((BaseTitleBar) titleBar).getTitleLLBtn().setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        }
        root.addView(titleBar.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = adaptor != null ? adaptor.getIWebView(this, url) : null;
        if (webView == null) {
            webView = new WebKitWebView(this);
        }
        final WebView view = webView.getWebView();
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        configure(view, adaptor, containerAdapter);
        apiPortal = new ApiPortal.Builder().setActivityContext(this).addApi(new MakePhoneCallApi())
                .addApi(new FontApi()).addApi(new PageResultApi()).addApi(new DeviceFingerprintDataApi()).build();
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void invoke(String name, String args, String callbackId) {
                JsonObject json = args == null || args.isEmpty() ? new JsonObject() : JsonParser.parseString(args).getAsJsonObject();
                view.post(() -> apiPortal.invoke(name, json, new MsiContext.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        JsonObject ret = new JsonObject();
                        ret.addProperty("status", "success");
                        ret.add("data", new Gson().toJsonTree(data));
                        answer(view, callbackId, ret);
                    }

                    @Override
                    public void onError(int status, String message, IError error, Object data) {
                        JsonObject ret = new JsonObject();
                        ret.addProperty("status", "fail");
                        ret.addProperty("statusCode", status);
                        ret.addProperty("errorCode", error != null ? error.getErrno() : 0);
                        ret.addProperty("errorMsg", message);
                        answer(view, callbackId, ret);
                    }
                }));
            }
        }, "TitansMsiBridge");
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    finish();
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            setCookies(adaptor);
            webView.loadUrl(url);
        }
    }

    /** The URL parameter of the link, or the link itself when it is a web address. */
    static String pageUrl(Uri data, IContainerAdapter containerAdapter) {
        if (data == null) {
            return null;
        }
        String scheme = data.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return data.toString();
        }
        if (data.isHierarchical()) {
            String name = containerAdapter.h5UrlParameterName();
            return data.getQueryParameter(TextUtils.isEmpty(name) ? "url" : name);
        }
        return null;
    }

    private void configure(WebView view, ITitansAppAdaptor adaptor, IContainerAdapter containerAdapter) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        IAppTitansInfo info = adaptor != null ? adaptor.getAppInfo() : null;
        if (info != null) {
            if (!TextUtils.isEmpty(info.appUa())) {
                settings.setUserAgentString(settings.getUserAgentString() + " " + info.appUa());
            }
            IFileAccess access = info.getFileAccess();
            if (access != null) {
                settings.setAllowFileAccess(access.isFileAccessAllowed());
                settings.setAllowFileAccessFromFileURLs(access.isFileAccessFromFileUrlsAllowed());
                settings.setAllowUniversalAccessFromFileURLs(access.isUniversalAccessFromFileURLSAllowed());
            }
            settings.setGeolocationEnabled(info.geolocationEnable());
        }
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView v, String title) {
                titleBar.setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView v, int newProgress) {
                if (titleBar instanceof BaseTitleBar) {
                    ((BaseTitleBar) titleBar).setProgress(newProgress);
                }
            }
        });
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                titleBar.getView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && containerAdapter.isShowTitleBarOnReceivedError()) {
                    titleBar.getView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private static void answer(WebView view, String callbackId, JsonObject ret) {
        String js = "window.ehcNativeCallbackObj && window.ehcNativeCallbackObj.callback && "
                + "window.ehcNativeCallbackObj.callback(" + new JsonPrimitive(callbackId == null ? "" : callbackId) + ", " + ret + ")";
        view.post(() -> view.evaluateJavascript(js, null));
    }

    /** Puts the app's cookie values into the cookie jar for each domain they belong to. */
    private static void setCookies(ITitansAppAdaptor adaptor) {
        IServiceManager services = adaptor != null ? adaptor.getServiceManager() : null;
        ICookieService cookies = services != null ? services.getCookieService() : null;
        if (cookies == null || cookies.getSupportKeys() == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (String key : cookies.getSupportKeys()) {
            String value = cookies.getCookieValue(key);
            if (value == null || cookies.getSupportDomains(key) == null) {
                continue;
            }
            for (String domain : cookies.getSupportDomains(key)) {
                String host = domain.startsWith(".") ? domain.substring(1) : domain;
                manager.setCookie("https://" + host, key + "=" + value + "; domain=" + domain + "; path=/");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.getWebView().destroy();
        }
        super.onDestroy();
    }
}
