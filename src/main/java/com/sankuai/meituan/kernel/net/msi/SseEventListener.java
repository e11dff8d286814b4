/*
 * Turns EventSource lifecycle callbacks into MSI events on the context it was built with. Open and
 * close send a map holding only the taskId. Each server event becomes an SseMessageEvent with its
 * id, type and data, and a failure becomes an SseErrorEvent. Every event is tagged with the
 * taskId, so the caller can tell concurrent streams apart.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.HashMap;

public final class SseEventListener implements EventSourceListener {
    private final MsiContext context;
    private final String taskId;

    public SseEventListener(MsiContext context, String taskId) {
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    public void onOpen(EventSource eventSource, RawResponse response) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        context.sendEvent(null, "SseTask.onOpen", params, null);
    }

    @Override
    public void onEvent(EventSource eventSource, String id, String type, String data) {
        SseMessageEvent event = new SseMessageEvent();
        event.taskId = taskId;
        event.id = id;
        // The SSE event type is sent in the event field of the message.
        event.event = type;
        event.data = data;
        context.sendEvent(null, "SseTask.onMessage", event, null);
    }

    @Override
    public void onClosed(EventSource eventSource) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        context.sendEvent(null, "SseTask.onClosed", params, null);
    }

    @Override
    public void onFailure(EventSource eventSource, Throwable error, RawResponse response) {
        SseErrorEvent event = new SseErrorEvent();
        event.taskId = taskId;
        // With no HTTP response, as when the connection fails before any reply arrives, statusCode
        // is set to -1.
        event.statusCode = response == null ? -1 : response.code();
        // String.valueOf turns a null error into the text "null" instead of throwing.
        event.errMsg = String.valueOf(error);
        context.sendEvent(null, "SseTask.onError", event, null);
    }
}
