/*
 * OkHttp network interceptor that records traffic for each request through a tracker from
 * TrafficTrackerFactory. Before proceeding it passes the method, headers, body size and an
 * "okhttp3" source tag to the tracker. Afterwards it reports the response status and headers. It
 * returns a copy of the response whose body stream is wrapped, so the tracker sees bytes as they
 * are read. onWrapper installs it together with the request and privacy interceptors.
 */
package com.meituan.metrics.traffic.okhttp3;

import androidx.annotation.Keep;

import com.meituan.metrics.traffic.NetworkTypes;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTracker;
import com.meituan.metrics.traffic.TrafficTrackerFactory;
import com.meituan.metrics.traffic.report.DataUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Okio;
import okio.Source;

@Keep
public class OkHttp3Interceptor implements Interceptor {

    /**
     * LinkedHashMap keeps header names in the order OkHttp lists them; null headers give an empty
     * map.
     */
    private Map<String, List<String>> toMultimap(Headers headers) {
        final Map<String, List<String>> map = new LinkedHashMap<>();
        if (headers == null) {
            return map;
        }
        for (String name : headers.names()) {
            map.put(name, headers.values(name));
        }
        return map;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        final long start = System.currentTimeMillis();
        Request request = chain.request();
        TrafficTracker tracker = TrafficTrackerFactory
                .create(request.url().toString(), NetworkTypes.getCurrent());
        String method = request.method();
        Map<String, List<String>> multimap = toMultimap(request.headers());
        // The cast assumes the factory returns a RequestTracker; any other tracker type throws
        // ClassCastException here.
        TrafficTrackerFactory.RequestTracker trackerImpl = (TrafficTrackerFactory.RequestTracker) tracker;
        trackerImpl.setRequestHeaders(method, multimap);
        TrafficRecord.RequestInfo requestBasicInfo = new TrafficRecord.RequestInfo();
        requestBasicInfo.source = "okhttp3";
        trackerImpl.attachDetail(requestBasicInfo);
        // Zero when there is no body; OkHttp's contentLength can also return -1 when the length is
        // unknown.
        trackerImpl.setRequestBodySize(request.body() != null ? request.body().contentLength() : 0);
        DataUtils.markTime(true, "oi", start);
        final Response response = chain.proceed(request);
        final long responseTime = System.currentTimeMillis();
        ResponseBody body = response.body();
        trackerImpl.onResponse(response.code(), response.message(), toMultimap(response.headers()));
        DataUtils.markTime(false, "oi", responseTime);
        Response.Builder builder = response.newBuilder();
        final MediaType mediaType = body.contentType();
        // Content type and length carry over, so the replacement body looks the same to callers.
        final long length = body.contentLength();
        // wraps the response stream so the tracker counts the bytes read
        Source source = Okio.source(trackerImpl.wrapResponseStream(body.byteStream()));
        ResponseBody proxyBody = ResponseBody.create(mediaType, length, Okio.buffer(source));
        return builder.body(proxyBody).build();
    }


    public void onWrapper(Object client) {
        if (client instanceof OkHttpClient.Builder) {
            OkHttpClient.Builder builder = (OkHttpClient.Builder) client;
            // Added as a network interceptor, so it sees the request as sent on the wire, after
            // the application interceptors.
            builder.addNetworkInterceptor(this);
            new OkHttp3RequestInterceptor().onWrapper(builder);
            new OkHttp3PrivacyInterceptor().onWrapper(builder);
        }
    }
}
