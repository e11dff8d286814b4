/** Stand-in for the maker's web container (EH): the plugin classes by name, and installing plugins on a page and handing them its events. */
package com.sankuai.eh.component.web.plugins.core;

import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.web.module.WebContext;
import com.sankuai.eh.component.web.plugins.Plugin;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PluginManager {
    /** Plugin classes by the name a page config's "use" list gives. */
    public static final HashMap<String, Class<? extends Plugin>> registry = new HashMap<>();

    private PluginManager() {
    }

    /** Attaches the plugin to the context's current page, or to the context when no page is open. */
    public static void install(Plugin plugin, WebContext context) {
        if (plugin == null || context == null) {
            return;
        }
        plugin.attach(context);
        if (context.currentPage != null) {
            context.currentPage.plugins.add(plugin);
        } else {
            context.plugins.add(plugin);
        }
    }

    public static void uninstall(List<Plugin> plugins) {
        if (plugins == null) {
            return;
        }
        for (Plugin plugin : plugins) {
            plugin.detach();
        }
    }

    /** Hands the event to the context's plugins and to its current page's, in that order. */
    public static void dispatch(PluginEvent event, WebContext context) {
        if (event == null || context == null) {
            return;
        }
        List<Plugin> targets = new ArrayList<>(context.plugins);
        targets.addAll(context.extraPlugins);
        if (context.currentPage != null) {
            targets.addAll(context.currentPage.plugins);
            if (context.currentPage.delayedPlugins != null) {
                targets.addAll(context.currentPage.delayedPlugins);
            }
        }
        for (Plugin plugin : targets) {
            try {
                plugin.onEvent(event);
            } catch (Exception e) {
                EHLog.reportException(e);
            }
        }
    }
}
