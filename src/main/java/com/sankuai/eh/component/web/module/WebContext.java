/*
 * Plugins are found across the context's own plugins and extraPlugins and then the current page's
 * two lists; hasPluginInChain also looks at the parent context. Values live in pageParams, read
 * with getParam, in extras, read with getExtra, and in the current page's params, which
 * getAllParams merges over pageParams. The constructor picks the starting URL from the activity
 * intent, while getCurrentUrl reads the currentUrl param written on history updates.
 */
package com.sankuai.eh.component.web.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.eh.component.service.AppSession;
import com.sankuai.eh.component.service.utils.JsonUtils;
import com.sankuai.eh.component.service.utils.RouteMatcher;
import com.sankuai.eh.component.web.plugins.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Context shared by a web container, its pages and their plugins.

public final class WebContext {

    // page scope variables
    public final HashMap pageParams = new HashMap();

    // extra variables such as the user agent and the page url
    public final HashMap extras = new HashMap();

    /**
     * isMetricsReportEnabled reads this config; it stays false while the field is null.
     */
    public JsonObject config;

    public WebView webView;
    public ViewGroup container;
    public WebContext parent;
    public Activity activity;

    // plug-in scope sets of plugins
    public ArrayList<Plugin> plugins;

    public ArrayList<Plugin> extraPlugins;

    // modifiable current loaded page
    public PageState currentPage;

    public String initialUrl;
    public String currentUrl;

    public int loadCount;
    /**
     * loadPage reads and post-increments this counter for each page.
     */
    public int pageIndex;

    /**
     * With intent data present, currentUrl is the intent's data string, unless the ehc_intentData
     * extra has a param named by AppSession.getPathScheme(), in which case that extra is used.
     * Without intent data it falls back to baseUrl. The currentUrl field set here is separate from
     * the currentUrl param that getCurrentUrl reads.
     */
    public WebContext(String baseUrl, Activity act) {
        initialUrl = baseUrl;
        if (act.getIntent() != null && !TextUtils.isEmpty(act.getIntent().getDataString())) {
            currentUrl = act.getIntent().getDataString();
            String internalurl = act.getIntent().getStringExtra("ehc_intentData");
            String innerSessionId = RouteMatcher.getUrlParam(internalurl, AppSession.getPathScheme());
            if (innerSessionId != null) {
                currentUrl = internalurl;
            }
        } else {
            currentUrl = initialUrl;
        }

        this.activity = act;
        this.plugins = new ArrayList<>();
        this.extraPlugins = new ArrayList<>();
        final ArrayList<String> elist = new ArrayList<String>();
    }

    /**
     * Returns on the first plugin whose name() equals target; target and the list must be
     * non-null.
     */
    public final boolean containsPlugin(final List<Plugin> plugins, final String target) {
        final Iterator<Plugin> iterator = plugins.iterator();
        while (iterator.hasNext()) {
            if (target.equals(iterator.next().name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The search order is context plugins, extraPlugins, then the current page's plugins and
     * delayedPlugins, and the first name match wins. An empty or null name returns null.
     */
    public final Plugin findPlugin(final String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        for (Plugin plugin : this.plugins) {
            if (target.equals(plugin.name())) {
                return plugin;
            }
        }
        for (Plugin plugin : this.extraPlugins) {
            if (target.equals(plugin.name())) {
                return plugin;
            }
        }
        if (this.currentPage != null) {
            for (Plugin plugin : this.currentPage.plugins) {
                if (target.equals(plugin.name())) {
                    return plugin;
                }
            }
            for (Plugin plugin : this.currentPage.delayedPlugins) {
                if (target.equals(plugin.name())) {
                    return plugin;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new map in which the current page's params override pageParams entries with the
     * same key.
     */
    public final Map<String, Object> getAllParams() {
        HashMap allp = new HashMap();
        allp.putAll(pageParams);
        if (currentPage != null) {
            allp.putAll(currentPage.params);
        }
        return allp;
    }

    /**
     * Reads only pageParams, not the page's own params. A missing or null value gives
     * defaultValue.
     */
    public final <T> T getParam(String key, T defaultValue) {
        T ret = null;
        try {
            if (pageParams.get(key) != null) {
                ret = (T) pageParams.get(key);
            }
        } catch (Exception e) {

            // ignore, use default value
        }

        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

    public final <T> T getExtra(String key, T defaultValue) {
        T ret = null;
        try {
            if (extras.get(key) != null) {
                ret = (T) extras.get(key);
            }
        } catch (Exception e) {

            // ignore, use default value
        }

        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

    public final void putParam(String key, Object val) {
        pageParams.put(key, val);
    }

    /**
     * Falls back to initialUrl until doUpdateVisitedHistory has stored a currentUrl param.
     */
    public final String getCurrentUrl() {
        return (String) this.getParam("currentUrl", initialUrl);
    }

    /**
     * Reads the enabled member of the metrics report object under data and treats a missing member
     * as false.
     */
    public final boolean isMetricsReportEnabled() {
        if (this.config != null) {
            JsonElement metrics = JsonUtils.getByPath(this.config, "data", "metricsReportToRaptor");
            return JsonUtils.getBoolean(JsonUtils.getMember(metrics, "enabled"), false);
        }
        return false;
    }

    /**
     * Checks this context and the current page, then only the direct parent and the parent's
     * current page, not ancestors further up. A missing current page counts as an empty list.
     */
    public final boolean hasPluginInChain(String pluginName) {
        boolean pInWC = this.containsPlugin(this.plugins, pluginName) || this.containsPlugin(this.extraPlugins, pluginName);
        boolean pInCP = this.containsPlugin(this.currentPage != null ? this.currentPage.plugins : new ArrayList<Plugin>(), pluginName) || this.containsPlugin(this.currentPage != null ? this.currentPage.delayedPlugins : new ArrayList<Plugin>(), pluginName);
        boolean pInLP = false;
        boolean pInWCL = false;
        if (this.parent != null) {
            pInLP = this.containsPlugin(this.parent.currentPage != null ? this.parent.currentPage.plugins : new ArrayList<Plugin>(), pluginName) || this.containsPlugin(this.parent.currentPage != null ? this.parent.currentPage.delayedPlugins : new ArrayList<Plugin>(), pluginName);
            pInWCL = this.containsPlugin(this.parent.plugins, pluginName) || this.containsPlugin(this.parent.extraPlugins, pluginName);
        }
       return (pInWC || pInCP || pInLP || pInWCL);
    }

    /** A new trace of this page's stages: stage name to the time it was reached. */
    public final Map<String, Long> createTrace() {
        return new java.util.LinkedHashMap<>();
    }

    /**
     * Lists class simple names, not name(), of the context's plugins and extraPlugins only; each
     * entry is followed by ", ", so two plugins A and B give "A, B, ".
     */
    public final String getPluginNames(){
        StringBuilder sb = new StringBuilder();
        for (Plugin p : this.plugins) {
            sb.append(p.getClass().getSimpleName() + ", ");
        }
        for (Plugin p : this.extraPlugins) {
            sb.append(p.getClass().getSimpleName() + ", ");
        }
        return sb.toString();
    }
}
