/** Stand-in for the maker's canvas bridge: runs one request call off the main thread and answers its event. */
package com.meituan.android.mtc.api.request;

import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.sankuai.meituan.retrofit2.raw.c_2;
import com.sankuai.meituan.retrofit2.raw.d_2;

public final class RequestTask implements Runnable {
    private final RequestApi api;
    private final c_2 call;
    private final String eventName;
    private final MTCEvent parsedEvent;
    private final String taskId;
    private final String responseSerializer;
    private final String responseType;

    public RequestTask(RequestApi api, c_2 call, String eventName, MTCEvent parsedEvent, String taskId,
                       String responseSerializer, String responseType) {
        this.api = api;
        this.call = call;
        this.eventName = eventName;
        this.parsedEvent = parsedEvent;
        this.taskId = taskId;
        this.responseSerializer = responseSerializer;
        this.responseType = responseType;
    }

    @Override
    public void run() {
        try {
            RequestApi.parseResponse(api, eventName, parsedEvent, taskId, responseType, d_2.of(call.execute()));
        } catch (Exception e) {
            // a failed or aborted exchange answers the event with the reason and forgets the task
            MTCBaseFailPayload payload = new MTCBaseFailPayload(api.apiName, String.valueOf(e.getMessage()));
            api.failCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, payload, false));
            api.pendingRequests.remove(taskId);
        }
    }
}
