/** Stand-in for the maker's JS bridge event sent to web pages: name, scope, data and ui/inner data. */
package com.meituan.msi.bean;

import java.util.HashMap;
import java.util.Map;

public class BroadcastEvent {
    public final String name;
    public final String scope;
    public final Object data;
    public final Map<String, Object> uiData = new HashMap<>();
    public Object innerData;
    public EventType eventType = EventType.CONTAINER_EVENT;

    public BroadcastEvent(String name, Object data) {
        this(name, "default", data);
    }

    public BroadcastEvent(String name, String scope, Object data) {
        this.name = name;
        this.scope = scope;
        this.data = data;
    }

    public void addUiData(String key, Object value) {
        uiData.put(key, value);
    }

    public void setInnerData(Object innerData) {
        this.innerData = innerData;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
