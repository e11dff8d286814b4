/** Stand-in for the maker's web container (EH): the plugin every page gets, which logs whether the page started and loaded. */
package com.sankuai.eh.component.web.plugins.core;

import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.web.plugins.Plugin;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;

public final class SelfCheckPlugin extends Plugin {
    private long startTime;

    @Override
    public String name() {
        return "selfCheck";
    }

    @Override
    public void onEvent(PluginEvent event) {
        if ("onPageStart".equals(event.name)) {
            startTime = System.currentTimeMillis();
        } else if ("onPageLoad".equals(event.name)) {
            EHLog.log("page loaded in " + (System.currentTimeMillis() - startTime) + "ms");
        } else if ("onPageClose".equals(event.name) && context != null && context.currentPage != null
                && !Boolean.TRUE.equals(context.currentPage.params.get("load"))) {
            EHLog.log("page closed before it loaded: " + context.currentPage.url);
        }
    }
}
