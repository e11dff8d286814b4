/*
 * Exposes server-sent-event streams to MSI callers as tasks identified by a caller-supplied
 * taskId. SseTask.start checks the URL, builds a request that accepts event streams, opens an
 * EventSource with an SseEventListener bound to the calling context, and records it in
 * eventSources under the taskId. SseTask.abort looks the taskId up, removes the entry and cancels
 * the stream. The empty callback methods declare the event names and payload types that
 * SseEventListener later sends through the same context.
 */
package com.sankuai.meituan.kernel.net.msi;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResponseWithInnerData;
import com.sankuai.meituan.kernel.net.msi.log.MsiLogger;
import com.sankuai.meituan.kernel.net.msi.sse.SseConnectParam;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.EventSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SseApi implements IMsiApi {
    /**
     * Maps each started taskId to its live EventSource. Start writes to it and abort removes from
     * it, and these may run on different threads, hence the concurrent map.
     */
    public final ConcurrentHashMap<String, EventSource> eventSources 
    = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "SseTask")
    public EmptyResponse SseTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }

    /**
     * Answers success with the taskId in innerData even when no stream is registered, so aborting
     * an unknown or already-aborted task is not an error.
     */
    @MsiApiMethod(name = "SseTask.abort")
    public void closeSseConnection (MsiContext context) {
        //noinspection ConstantConditions
        JsonObject object = context.getRequestArgs();
        String taskId = object.get("taskId").getAsString();
        if (taskId == null || taskId.isEmpty()) {
            context.onError("taskId 为空", MsiErrors.create(29999));
            return;
        }
        Map<String, Object> inner = new HashMap<>();
        inner.put("taskId", taskId);
        ResponseWithInnerData response = new ResponseWithInnerData();
        response.innerData = inner;
        EventSource eventSource = eventSources.get(taskId);
        if (eventSource == null) {
            MsiLogger.error("taskId: " + taskId + " eventSource not found");
            context.onSuccess(response);
            return;
        }
        try {
            // The entry is removed before cancel, so the map no longer holds the source even if
            // cancel throws.
            eventSources.remove(taskId);
            eventSource.cancel();
        } catch (Exception e) {
            MsiLogger.error("sseConnection close fail");
        }
        context.onSuccess(response);
    }

    /**
     * The taskId is read from the raw request arguments, not from the bound SseConnectParam.
     */
    @MsiApiMethod(name = "SseTask.start", onSerializedThread = true, request = SseConnectParam.class)
    public void createSseConnection(SseConnectParam params, MsiContext context) {
        //noinspection ConstantConditions
        JsonObject object = context.getRequestArgs();
        String taskId = object.get("taskId").getAsString();
        String url = params.url;
        // When the caller gives no method, the request defaults to GET.
        String method = params.method == null ? "GET" : params.method;
        JsonElement data = params.data;

        if (taskId == null || taskId.isEmpty()) {
            context.onError("taskId 为空", MsiErrors.create(29999));
            return;
        }
        HttpUrl baseUrl = SseRequests.baseUrl;
        // Only http(s) URLs with a non-empty host are accepted
        boolean validUrl;
        try {
            // Any parse exception counts as an invalid URL. Scheme matching ignores case, so
            // "HTTPS" passes, while an "ftp" scheme, a missing scheme or an empty host is rejected
            // with error 29999.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                String host = uri.getHost();
                validUrl = host != null && !host.isEmpty();
            } else {
                validUrl = false;
            }
        } catch (Exception e) {
            validUrl = false;
        }
        if (!validUrl){
            context.onError("url 格式不合法", MsiErrors.create(29999));
            return ;
        }

        // Caller query parameters are appended first, and the result is then passed through
        // processUrl together with _mt and the MSI request.
        String requestUrl = SseRequests.appendQuery(url,params.param);
        requestUrl = SseRequests.processUrl(requestUrl, params._mt, context.request);

        Map<String, String> rawHeaders = new HashMap<>();
        // Accept goes in before the caller's headers, so a caller-supplied Accept replaces it
        // through putAll.
        rawHeaders.put("Accept", "text/event-stream");
        if (params.header != null) {
            rawHeaders.putAll(params.header);
        }
        SseRequests.processHeaders(rawHeaders, params._mt, context.request);
        Headers headers = Headers.of(rawHeaders);
        // The body is built from both the raw JSON data and its converted form, using the
        // content-type from the merged headers.
        RequestBody requestBody = SseRequests.createRequestBody(
                method,
                data,
                SseRequests.convertData(data),
                headers.get("content-type"),
                null, true
        );
        Request request = new Request.Builder()
                .url(requestUrl)
                .method(method)
                .timeout(0)
                .body(requestBody)
                .headers(headers.headers)
                .build();
        
        // The listener carries the context and taskId, so every stream event is reported back to
        // this caller tagged with this task.
        SseEventListener sseEventListener = new SseEventListener(context, taskId);
        try {
            EventSource eventSource = new Retrofit.Builder()
                    .baseUrl(SseRequests.baseUrl)
                    .eventSourceFactory(new ClickDispatcher())
                    .build()
                    .newEventSource(request, sseEventListener);
            // connect runs before the map write, so if it throws, nothing is registered and the
            // caller gets error 20001 instead of success.
            eventSource.connect();
            // A second start with the same taskId replaces the earlier map entry.
            eventSources.put(taskId, eventSource);
        } catch (Exception e) {
            MsiLogger.error("sse connection error, url is " + requestUrl);
            context.onError("sse 连接失败", MsiErrors.create(20001));
            return;
        }
        // Success here only means the connection was started. Open, message, error and close are
        // reported later through the listener.
        context.onSuccess(null);
    }

    /**
     * These callback methods have empty bodies. They exist to declare the event names and payload
     * types that SseEventListener sends.
     */
    @MsiApiMethod(response = SseMessageEvent.class, name = "SseTask.onMessage", isCallback = true)
    public void onMessage(MsiContext context) {
    }

    @MsiApiMethod(response = SseErrorEvent.class, name = "SseTask.onError", isCallback = true)
    public void onError(MsiContext context) {
    }

    @MsiApiMethod(name = "SseTask.onOpen", isCallback = true)
    public void onOpen(MsiContext context) {
    }

    @MsiApiMethod(name = "SseTask.onClosed", isCallback = true)
    public void onClose(MsiContext context) {
    }
}
