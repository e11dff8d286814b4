/** Stand-in for the maker's web container (EH): the plugin of a page opened with ehdebug, which logs each event it sees. */
package com.sankuai.eh.component.web.plugins;

import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;

public final class DebugPlugin extends Plugin {
    @Override
    public String name() {
        return "debug";
    }

    @Override
    public void onEvent(PluginEvent event) {
        EHLog.log("debug " + event.name + (event.type != null ? " " + event.type : "")
                + (event.data != null ? " " + event.data : ""));
    }
}
