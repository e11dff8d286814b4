/*
 * Switches pages inside one web container while keeping plugin setup and teardown in step.
 * closePage announces onPageClose and uninstalls the current PageState's plugins. loadPage builds
 * the next PageState from the URL and its stored config, fills its params and flags, and installs
 * the fixed and configured plugins. notifyPageLoaded marks the page loaded and dispatches
 * onPageLoad. The page field and webContext.currentPage are shared with KnbWebModule, which calls
 * closePage and then loadPage when a page restarts.
 */
package com.sankuai.eh.component.web.module;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.eh.component.service.database.ConfigStore;
import com.sankuai.eh.component.service.database.DatabaseFlags;
import com.sankuai.eh.component.service.prepare.PrepareManager;
import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.service.utils.ConfigFlags;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.RouteMatcher;
import com.sankuai.eh.component.web.chain.ChainRegistry;
import com.sankuai.eh.component.web.chain.RecorderPlugin;
import com.sankuai.eh.component.web.plugins.DebugPlugin;
import com.sankuai.eh.component.web.plugins.Plugin;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;
import com.sankuai.eh.component.web.plugins.core.PluginManager;
import com.sankuai.eh.component.web.plugins.core.SelfCheckPlugin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

// assist class to switch page on the fly, while maintaining the clean plugin life cycle for host.
public class PageLoader {
    public WebContext webContext;
    public PageState page;
    /**
     * firstPageStart starts true and shouldClose starts false; KnbWebModule's page listener reads
     * and updates both.
     */
    public boolean firstPageStart;
    public boolean shouldClose;

    public PageLoader(final WebContext context) {
        this.firstPageStart = true;
        this.webContext = context;
    }

    /**
     * onPageClose is dispatched before anything is uninstalled, so plugins still see it. closePage
     * leaves webContext.currentPage pointing at the closed page, and loadPage relies on that to
     * read its delayUnload flag.
     */
    public final void closePage(final String closeEvent) {
        PrepareManager.loaded = false;
        final PluginEvent.Builder event = new PluginEvent.Builder();
        event.name = "onPageClose";
        event.type = closeEvent;
        PluginManager.dispatch(new PluginEvent(event), this.webContext);
        final PageState pageState = this.page;
        if (pageState != null) {
            PluginManager.uninstall(pageState.plugins);
            PluginManager.uninstall(pageState.delayedPlugins);
            pageState.plugins.clear();
            // With delayUnload set, only plugins named skeleton stay in delayedPlugins so the next
            // loadPage can take them over; otherwise the list is emptied.
            final boolean delayUnload = pageState.getFlag("delayUnload", false);
            if (delayUnload) {
                int sz = pageState.delayedPlugins.size();
                // The loop walks backwards so that removing index sz does not shift entries still
                // to be checked; [skeleton, a, b] loses b, then a, and ends as [skeleton].
                while (--sz >= 0) {
                    if (!pageState.delayedPlugins.get(sz).name().equals("skeleton")) {
                        pageState.delayedPlugins.remove(sz);
                    }
                }
            }
            else {
                pageState.delayedPlugins.clear();
            }
        }
    }

    public final void loadPage(final String url, final boolean inplace) {
        // An in-place load keeps the full URL; any other load stores it after
        // RouteMatcher.stripQuery.
        this.page = new PageState(inplace ? url : RouteMatcher.stripQuery(url), this.webContext);
        // When the previous page set delayUnload, the new page takes over that same delayedPlugins
        // list, reattaches its first plugin to the context and sets delayHide. This path expects
        // closePage to have left at least one plugin in the list.
        if (!inplace && this.webContext.currentPage != null && this.webContext.currentPage.getFlag("delayUnload", false)) {
            final PageState newPageState = this.page;
            final List<Plugin> promise = ((PageState)newPageState).delayedPlugins = this.webContext.currentPage.delayedPlugins;
            this.webContext.currentPage = newPageState;
            promise.get(0).attach(this.webContext);
            this.page.putFlag("delayHide", true);
        }
        else {
            this.webContext.currentPage = this.page;
        }
        this.webContext.extras.put("pageUrl", this.page.url);
        this.page.shouldReplace = inplace;
        // The index is post-incremented, so the first page gets 0 and the context counter moves on
        // to 1.
        this.page.putParam("pageIndex", this.webContext.pageIndex++);
        final PageState page = this.page;
        page.putParam("url", RouteMatcher.getBaseUrl(page.url));
        final PageState page2 = this.page;
        final String surl = page2.url;
        page2.putParam("query", TextUtils.isEmpty(surl) ? null : RouteMatcher.getUriPart(Uri.parse(surl), "query"));
        // The config is looked up with the url argument, query included, not with the possibly
        // stripped page.url.
        this.page.config = (JsonObject)DatabaseFlags.findConfig(url);
        final PageState page4 = this.page;
        final String url2 = page4.url;
        final JsonElement data = JsonUtils.getMember(page4.config, "data");
        final EHLog.ParamsBuilder params = new EHLog.ParamsBuilder();
        params.put("utm_source", RouteMatcher.getUrlParam(url2, "utm_source"));
        // Each name in data.searchParams is recorded with its value from the page URL, next to
        // utm_source. With ["city", ""] only city is added, because empty names are skipped.
        final JsonArray searchParams = JsonUtils.toJsonArray(JsonUtils.getMember(data, "searchParams"));
        for (int i = 0; searchParams != null && i < searchParams.size(); i++) {
            final String p = JsonUtils.getStringValue(searchParams.get(i), null);
            final String v = RouteMatcher.getUrlParam(url2, p);
            if (!TextUtils.isEmpty((CharSequence)p)) {
                params.put(p, v);
            }
        }
        page4.putParam("searchParams", params.params);
        page4.putParam("pattern", JsonUtils.getStringField(page4.config, "pattern"));
        page4.putFlag("autoshow", JsonUtils.getBoolean(JsonUtils.getByPath(page4.config, "data", "autoshow"), false));
        page4.putFlag("notitlebar", JsonUtils.getBoolean(JsonUtils.getByPath(page4.config, "data", "notitlebar"), false));
        // These use the same lookups as PageKeyResolver.buildKey, so the flags match the parts of
        // the monitor key.
        page4.putFlag("scopeKey", JsonUtils.getStringValue(JsonUtils.getMember(page4.config, "key"), "unknown"));
        page4.putFlag("pageKey", JsonUtils.getStringValue(JsonUtils.getByPath(page4.config, "data", "key"), "unknown"));
        // The page flag is set only for ehdebug=1 in the URL. The DebugPlugin check below reads
        // webContext extras, not this flag.
        if ("1".equals(RouteMatcher.getUrlParam(page4.url, "ehdebug"))) {
            page4.putFlag("ehdebug", true);
        }
        final WebContext context = this.webContext;
        // Install order: SelfCheckPlugin for every page, RecorderPlugin when global.recorder is
        // enabled in ConfigStore, DebugPlugin when the ehdebug extra is true, then the plugins
        // named in the config.
        final Plugin selfCheckPlugin = new SelfCheckPlugin();
        PluginManager.install(selfCheckPlugin, context);
        final LinkedHashMap chains = ChainRegistry.chains;
        final boolean dbReady = DatabaseFlags.ready;
        if (ConfigFlags.isEnabled(JsonUtils.getByPath(ConfigStore.INSTANCE.config, "global", "recorder"))) {
            final Plugin recorderPlugin = new RecorderPlugin();
            PluginManager.install(recorderPlugin, context);
        }
        if ((boolean)context.getExtra("ehdebug", false)) {
            final Plugin debugPlugin = new DebugPlugin();
            PluginManager.install(debugPlugin, context);
        }
        final PageState page5 = this.page;
        final JsonObject config = page5.config;
        if (config != null) {
            // Each data.use entry's name is looked up in PluginManager.registry and instantiated
            // by reflection into the page's own context. Empty or unregistered names are skipped,
            // and a failed instantiation is reported without stopping the loop.
            final JsonArray usedPlugins = JsonUtils.toJsonArray(JsonUtils.getByPath(config, "data", "use"));
            final WebContext pageContext = page5.context;
            final HashMap registry = PluginManager.registry;
            for (final JsonElement pobj : usedPlugins) {
                final String name = JsonUtils.getStringField(pobj, "name");
                final Class<?> clazz = (Class<?>) PluginManager.registry.get(name);
                if (!TextUtils.isEmpty((CharSequence)name)) {
                    if (clazz != null) {
                        try {
                            final Plugin plugin = (Plugin)clazz.newInstance();
                            PluginManager.install(plugin, pageContext);
                        }
                        catch (Exception e) {
                            EHLog.reportException(e);
                        }
                    }
                }
            }
        }
        final PageState page6 = this.page;
        final String loadedUrl = page6.url;
        JsonUtils.toJsonNoHtmlEscape(page6.config);
        EHLog.flush();
    }

    /**
     * Does nothing without a webContext. Otherwise it sets load on the current page's params,
     * clears PrepareManager.loaded and dispatches onPageLoad.
     */
    public final void notifyPageLoaded() {
        if (this.webContext != null) {
            final Boolean load = true;
            final PageState current = this.webContext.currentPage;
            if (current != null) {
                current.putParam("load", load);
            }
            PrepareManager.loaded = false;
            final PluginEvent.Builder event = new PluginEvent.Builder();
            event.name = "onPageLoad";
            PluginManager.dispatch(new PluginEvent(event), this.webContext);
        }
    }
}
