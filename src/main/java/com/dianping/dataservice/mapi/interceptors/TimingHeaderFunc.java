/*
 * A map step that writes a network library tag, the request start time and the elapsed wall-clock
 * milliseconds since that start into the response headers.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.nvnetwork.Response;

import java.util.HashMap;

import rx.functions.Func1;

/**
 * 把网络库标识、请求开始时间和耗时写入响应头。
 */
public final class TimingHeaderFunc implements Func1<Response, Response> {
    public final long startTime;

    public TimingHeaderFunc(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final Response call(Response response) {
        HashMap<String, String> header = response.headers();
        // A response without headers is rebuilt with a fresh map attached through its builder, and
        // the puts below fill that map.
        if (header == null) {
            header = new HashMap<>();
            Response.Builder builder = response.newBuilder();
            builder.headers = header;
            response = new Response(builder);
        }

        // store network lib
        header.put("network_lib", "direct-mapi/1.0");


        long current = System.currentTimeMillis();
        // Both values are wall-clock milliseconds; for example, a start of 1000 and a current time
        // of 1250 store "250".
        header.put("nt_repsonse_elapsetime", String.valueOf(current - startTime));

        // store startTime
        header.put("nt_request_time", String.valueOf(startTime));


        return response;
    }
}
