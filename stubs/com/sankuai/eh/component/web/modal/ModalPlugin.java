/** Stand-in for the maker's web container (EH): the plugin that opens a page as a modal over the container. */
package com.sankuai.eh.component.web.modal;

import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.web.module.WebContext;
import com.sankuai.eh.component.web.plugins.Plugin;

import java.util.Map;

public class ModalPlugin extends Plugin {
    public WebContext webContent;
    public String originalUrl;
    public String pageUrl;
    public ModalController controller;
    public long initTime;
    /** Stage name to the time it was reached, from WebContext.createTrace. */
    public Map<String, Long> trace;

    @Override
    public String name() {
        return "modal";
    }

    /** Records when the modal reached a stage, counted from initTime. */
    public void traceStage(Map<String, Long> trace, String stage) {
        if (trace == null) {
            return;
        }
        long now = System.currentTimeMillis();
        trace.put(stage, now);
        EHLog.log(stage + " +" + (now - initTime) + "ms " + pageUrl);
    }
}
