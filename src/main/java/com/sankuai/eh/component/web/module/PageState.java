/*
 * Holds the state of one loaded page: its URL, its stored config, the plugins installed for it,
 * and two untyped maps, params for values and flags for switches such as delayUnload and
 * delayHide. getFlag returns the default when a key is missing or maps to null.
 */
package com.sankuai.eh.component.web.module;

import com.google.gson.JsonObject;
import com.sankuai.eh.component.web.plugins.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PageState {
    public final HashMap flags = new HashMap();
    public final HashMap params;
    public JsonObject config;
    public WebContext context;
    public ArrayList<Plugin> plugins;
    /**
     * PageLoader.loadPage can hand this list from one page to the next, so two PageState objects
     * may share it.
     */
    public List<Plugin> delayedPlugins;
    public String url;
    public boolean shouldReplace;

    /**
     * This form leaves url, context and both plugin lists null.
     */
    public PageState() {
        this.params = new HashMap();
    }

    public PageState(final String url, final WebContext context) {
        this.params = new HashMap();
        this.url = url;
        this.context = context;
        this.plugins = new ArrayList<>();
        this.delayedPlugins = new ArrayList<>();
    }

    public final void putParam(String key, Object value) {
        params.put(key, value);
    }

    public final <T> T getFlag(final String key, final T defaultValue) {
        T ret = null;
        try {
            if (this.flags.get(key) != null) {
                ret = (T)this.flags.get(key);
            }
        }
        catch (Exception kw) {}
        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

    public final void putFlag(final String key, final Object value) {
        this.flags.put(key, value);
    }
}
