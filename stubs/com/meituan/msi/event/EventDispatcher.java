/** Stand-in for the maker's JS bridge event hub: hands a broadcast from another page (its receiver key as the scope, its source as inner data) to this page's event sink. */
package com.meituan.msi.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.BroadcastEvent;

public class EventDispatcher {
    public static final Gson gson = new Gson();
    private final com.meituan.msi.dispather.EventDispatcher sink;

    public EventDispatcher(com.meituan.msi.dispather.EventDispatcher sink) {
        this.sink = sink;
    }

    public void handleBroadcastEvent(String eventName, String receiverKey, JsonObject data, String source) {
        BroadcastEvent event = new BroadcastEvent(eventName, receiverKey, data);
        event.innerData = source;
        sink.dispatch(event);
    }
}
