/** Stand-in for the maker's web container (EH): what a plugin is handed, the page's context and its host view. */
package com.sankuai.eh.component.web.plugins.api;

import android.view.ViewGroup;

import com.sankuai.eh.component.web.module.WebContext;

public final class PluginContext {
    public final WebContext webContext;
    public final Host host;

    public PluginContext(WebContext webContext, Host host) {
        this.webContext = webContext;
        this.host = host;
    }

    /** The container's views that a plugin may fill; modalView holds a modal page. */
    public static final class Host {
        public final ViewGroup modalView;

        public Host(ViewGroup modalView) {
            this.modalView = modalView;
        }
    }
}
