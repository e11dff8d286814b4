/** Stand-in for the maker's web container (EH): an event handed to the plugins of a page (its name, type and data). */
package com.sankuai.eh.component.web.plugins.api;

import org.json.JSONObject;

public final class PluginEvent {
    public final String name;
    public final String type;
    public final JSONObject data;

    public PluginEvent(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.data = builder.data;
    }

    public static final class Builder {
        public String name;
        public String type;
        public JSONObject data;
    }
}
