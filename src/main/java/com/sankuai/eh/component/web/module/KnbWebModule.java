/*
 * Connects the KNB web component in knbWeb to the page life cycle of PageLoader. onActivityCreated
 * wires the component's WebView into the shared WebContext, and the two inner listeners turn
 * console and WebView callbacks into plugin events sent through PluginManager.dispatch.
 * WebClientListener shares the firstPageStart and shouldClose fields with the loader: once one
 * page start has run, later starts close the current PageState and load a fresh one before
 * onPageStart is dispatched. Page finishes end in notifyPageLoaded, after first revealing the
 * content container when modal loading is enabled.
 */
package com.sankuai.eh.component.web.module;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sankuai.eh.component.service.AppSession;
import com.sankuai.eh.component.service.modalloading.ModalLoadingManager;
import com.sankuai.eh.component.service.prepare.PrepareManager;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.RouteMatcher;
import com.sankuai.eh.component.web.ResourceIds;
import com.sankuai.eh.component.web.bridge.JsBridge;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;
import com.sankuai.eh.component.web.plugins.core.PluginManager;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.AbsOnWebChromeClientListener;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListenerV2;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class KnbWebModule extends PageLoader {
    /**
     * onPageStarted reads its title bar host and onActivityCreated takes its WebView, so it has to
     * be set before either runs; the constructor does this.
     */
    public KNBWebCompat knbWeb;

    /**
     * Only ERROR-level console messages reach plugins, as an onConsoleMsg event of type error;
     * both return paths give false.
     */
    public final class ConsoleLogListener extends AbsOnWebChromeClientListener {
        @Override
        public final boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR) {
                return false;
            }
            final JSONObject logInfo = new JSONObject();
            try {
                logInfo.put("line", consoleMessage.lineNumber());
                // The source id is cut down to its last path segment, and for an .html base URL it
                // is first passed through RouteMatcher.stripQuery. String.split drops trailing
                // empty strings, so "a/b/c.js" gives "c.js" and "a/b/" gives "b".
                final String sayid = consoleMessage.sourceId();
                String fn = "";
                if (!TextUtils.isEmpty(sayid)) {
                    final String surl = RouteMatcher.getBaseUrl(sayid);
                    String sid = sayid;
                    if (surl.endsWith(".html")) {
                        sid = RouteMatcher.stripQuery(sayid);
                    }
                    final String[] fns = sid.split("/");
                    fn = fns[fns.length - 1];
                }
                // An empty derived name, for example from an empty source id, falls back to the
                // raw sourceId.
                logInfo.put("sourceId", TextUtils.isEmpty(fn) ? consoleMessage.sourceId() : fn);
                logInfo.put("msg", consoleMessage.message());
                if (consoleMessage.message().contains("SyntaxError")) {
                    final EHLog.MonitorBuilder mb = new EHLog.MonitorBuilder();
                    mb.setKey(PageKeyResolver.buildKey("special", page.config));
                    mb.addTag("type", String.valueOf(1));
                    final HashMap monitors = EHLog.monitors;
                    // always ends in a NullPointerException, swallowed by the catch below
                    throw null;
                }
            }
            catch (Exception e) {}
            // This runs after the try block whatever happened inside it, so plugins may receive a
            // logInfo holding only the fields put before an exception.
            final PluginEvent.Builder event = new PluginEvent.Builder();
            event.name = "onConsoleMsg";
            event.type = "error";
            event.data = logInfo;
            PluginManager.dispatch(new PluginEvent(event), KnbWebModule.this.webContext);
            return false;
        }
    }

    /**
     * hasNavigated and pageFinishCount exist only to decide which onPageFinished call reveals the
     * content container under modal loading.
     */
    public final class WebClientListener implements OnWebClientListenerV2 {
        public boolean hasNavigated;
        public int pageFinishCount;

        public WebClientListener() {
            this.hasNavigated = false;
            this.pageFinishCount = 0;
        }

        @Override
        public final void onPageStarted(final String url, final Bitmap favicon) {
            final WebContext context = KnbWebModule.this.webContext;
            if (context != null) {
                final PageState current = context.currentPage;
                boolean needProgress;
                if (current != null && current.context != null) {
                    // useProgressBar comes from data.ux in the page config. With 0 or a missing
                    // value the bar is hidden only when a skeleton plugin is in the chain, 1
                    // leaves it alone, and any other number hides it. Without a current page or
                    // page context it is also left alone.
                    final int useProgressBar = JsonUtils.getInt(JsonUtils.getByPath(current.config, "data", "ux", "useProgressBar"), 0);
                    if (useProgressBar == 0) {
                        // by default the progress bar is hidden while a skeleton plugin is in the chain
                        needProgress = !current.context.hasPluginInChain("skeleton");
                    } else if (useProgressBar != 1) {
                        needProgress = false;
                    } else {
                        needProgress = true;
                    }
                } else {
                    needProgress = true;
                }
                // This branch can only hide the bar; needProgress being true does not call
                // showProgressBar(true).
                if (!needProgress) {
                    KnbWebModule.this.knbWeb.getTitleBarHost().showProgressBar(false);
                }
            }
            if (KnbWebModule.this.webContext != null) {
                // shouldClose starts false and is only ever set to true in the shown code, so the
                // first start keeps the page already loaded. Later starts close it with event type
                // "close" and rebuild it for this URL with inplace false, which strips the query
                // from the stored page URL.
                if (KnbWebModule.this.shouldClose) {
                    KnbWebModule.this.closePage("close");
                    KnbWebModule.this.loadPage(url, false);
                }
                if (KnbWebModule.this.page != null) {
                    // These flags are written on the page loadPage just created, and
                    // firstPageStart still holds its old value here, so onPageStart plugins can
                    // tell a first start from a restart.
                    KnbWebModule.this.page.putFlag("isFirstPageStart", KnbWebModule.this.firstPageStart);
                    KnbWebModule.this.page.putFlag("willPageRestart", KnbWebModule.this.shouldClose);
                }
                KnbWebModule.this.webContext.getPluginNames();
                EHLog.flush();
                final PluginEvent.Builder event = new PluginEvent.Builder();
                event.name = "onPageStart";
                final JsonUtils.JsonObjectHolder json = new JsonUtils.JsonObjectHolder();
                try {
                    json.jsonObject.put("url", url);
                }
                catch (Exception e) {}
                event.data = json.jsonObject;
                PluginManager.dispatch(new PluginEvent(event), KnbWebModule.this.webContext);
            }
            // This reset comes after the dispatch and runs even without a webContext, so every
            // later start is treated as a restart.
            KnbWebModule.this.firstPageStart = false;
            KnbWebModule.this.shouldClose = true;
        }

        @Override
        public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
            if (KnbWebModule.this.webContext != null) {
                // It is stored as the currentUrl param so that WebContext.getCurrentUrl returns
                // the latest history entry rather than initialUrl.
                KnbWebModule.this.webContext.putParam("currentUrl", url);
            }
            final long now = System.currentTimeMillis();
            EHLog.flush();
            final PluginEvent.Builder event = new PluginEvent.Builder();
            event.name = "onUpdateHistory";
            final JsonUtils.JsonObjectHolder json = new JsonUtils.JsonObjectHolder();
            try {
                json.jsonObject.put("url", url);
            }
            catch (Exception e) {}
            event.data = json.jsonObject;
            PluginManager.dispatch(new PluginEvent(event), KnbWebModule.this.webContext);
        }

        @Override
        public final void onPageFinished(final String s) {
            // With modal loading off, the page is reported as loaded straight away and the
            // container's visibility is not touched.
            if (!ModalLoadingManager.getInstance().enabled) {
                KnbWebModule.this.notifyPageLoaded();
                return;
            }
            // Without an intercepted navigation, the first finish reveals the container. Once
            // shouldOverrideUrlLoading has run, only the finish that makes pageFinishCount exactly
            // 2 reveals it; for example, a redirect before the first finish leaves the count at 1
            // on that finish and 2 on the next. Because of short-circuiting, the counter only
            // moves after a navigation.
            if (!this.hasNavigated || ++this.pageFinishCount == 2) {
                ModalLoadingManager.getInstance();
                // This needs webContext and its activity to be set. The monitor that follows
                // records a successful delayed show.
                KnbWebModule.this.webContext.activity.findViewById(ResourceIds.eh_container_content).setVisibility(View.VISIBLE);
                ModalLoadingManager.getInstance();
                final EHLog.MonitorBuilder mb = new EHLog.MonitorBuilder();
                mb.setKey("ehc.delayshow");
                mb.addTag("step", "success");
                mb.addTag("os", "android");
                mb.addTag("app", (String) AppSession.getInstance().values.get("nickname"));
                mb.send();
            }
            // This is reached on every finish with modal loading on, including finishes that do
            // not reveal the container.
            KnbWebModule.this.notifyPageLoaded();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final String url) {
            // Marks a navigation for onPageFinished and makes the next page start close and reload
            // the page. The return value of false does not override the load.
            this.hasNavigated = true;
            KnbWebModule.this.shouldClose = true;
            final PluginEvent.Builder event = new PluginEvent.Builder();
            event.name = "onOverrideLoad";
            final JsonUtils.JsonObjectHolder json = new JsonUtils.JsonObjectHolder();
            try {
                json.jsonObject.put("url", url);
            }
            catch (Exception e) {}
            event.data = json.jsonObject;
            PluginManager.dispatch(new PluginEvent(event), KnbWebModule.this.webContext);
            return false;
        }

        @Override
        public final void onReceivedError(final int errorCode, final String description, final String s) {
            // A load error only clears PrepareManager.loaded; no plugin event is sent for it.
            PrepareManager.loaded = false;
        }

        @Override
        public final void onReceivedSslError(final SslErrorHandler sslErrorHandler, final SslError sslError) {
        }
    }

    public KnbWebModule(final KNBWebCompat knb, final WebContext context) {
        super(context);
        this.knbWeb = knb;
    }

    /**
     * The params listener is set before knbWeb.onActivityCreated so it is in place during that
     * call. Only then is the WebView copied into webContext, given a JsBridge under the script
     * name __ehc_native__, and its user agent saved in extras as "ua". onActivityCreated is
     * dispatched with the current URL even when no WebView was obtained.
     */
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        this.knbWeb.setOnAnalyzeParamsListener(this.getAnalyzeParamsListener());
        this.knbWeb.onActivityCreated(savedInstanceState);
        if (this.webContext != null && this.knbWeb.getWebView() != null) {
            this.webContext.webView = this.knbWeb.getWebView();
            final JsBridge bridge = new JsBridge(this.webContext.activity);
            bridge.moduleContext = this.webContext;
            this.webContext.webView.addJavascriptInterface(bridge, "__ehc_native__");
            this.webContext.extras.put("ua", this.knbWeb.getWebView().getSettings().getUserAgentString());
        }
        if (this.webContext != null) {
            final PluginEvent.Builder event = new PluginEvent.Builder();
            event.name = "onActivityCreated";
            final JsonUtils.JsonObjectHolder json = new JsonUtils.JsonObjectHolder();
            final String currentUrl = this.webContext.getCurrentUrl();
            try {
                json.jsonObject.put("url", currentUrl);
            }
            catch (Exception e) {}
            event.data = json.jsonObject;
            PluginManager.dispatch(new PluginEvent(event), this.webContext);
        }
    }

    /**
     * Subclasses supply the listener handed to the component before its activity setup.
     */
    public abstract OnAnalyzeParamsListener getAnalyzeParamsListener();
}
