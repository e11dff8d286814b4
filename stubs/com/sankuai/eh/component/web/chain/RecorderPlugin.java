/** Stand-in for the maker's web container (EH): the plugin that records the page's events when the config's global recorder is on. */
package com.sankuai.eh.component.web.chain;

import com.sankuai.eh.component.service.tools.EHLog;
import com.sankuai.eh.component.web.plugins.Plugin;
import com.sankuai.eh.component.web.plugins.api.PluginEvent;

import java.util.HashMap;
import java.util.Map;

public final class RecorderPlugin extends Plugin {
    @Override
    public String name() {
        return "recorder";
    }

    @Override
    public void onEvent(PluginEvent event) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", event.type);
        params.put("data", event.data);
        params.put("time", System.currentTimeMillis());
        EHLog.logEvent(event.name, params, null);
    }
}
