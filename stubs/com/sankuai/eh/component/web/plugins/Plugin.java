/** Stand-in for the maker's web container (EH): a plugin of a web page or container, known by its name. */
package com.sankuai.eh.component.web.plugins;

import com.sankuai.eh.component.web.module.WebContext;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;

public abstract class Plugin {
    /** The context the plugin is attached to; null once detached. */
    public WebContext context;

    public abstract String name();

    public void attach(WebContext context) {
        this.context = context;
    }

    public void detach() {
        this.context = null;
    }

    /** An event of the page or the container (onPageStart, onPageLoad, onPageClose, ...). */
    public void onEvent(PluginEvent event) {
    }
}
