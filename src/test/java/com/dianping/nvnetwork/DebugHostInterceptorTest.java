package com.dianping.nvnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

import rx.Observable;

/** The debug-host switch that sends every NV request to another host (a mock server). */
public class DebugHostInterceptorTest {
    private final String savedHost = DebugHostInterceptor.debugHost;

    @After
    public void restore() {
        NVGlobal.setDebug(false);
        DebugHostInterceptor.getInstance().enabled = false;
        DebugHostInterceptor.debugHost = savedHost;
    }

    private static Request sent(Request request) {
        final Request[] seen = new Request[1];
        DebugHostInterceptor.getInstance().intercept(new RxInterceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Observable<Response> proceed(Request next) {
                seen[0] = next;
                return Observable.just(new Response.Builder().statusCode(200).build());
            }
        }).toBlocking().first();
        return seen[0];
    }

    @Test
    public void debugBuildWithSwitchOnRewritesHostAndKeepsOriginInHeaders() {
        NVGlobal.setDebug(true);
        NVGlobal.setUnionId("u-1");
        DebugHostInterceptor.getInstance().enabled = true;
        DebugHostInterceptor.debugHost = "http://127.0.0.1:8080";

        Request out = sent(new Request.Builder().url("https://api.example/feed/list?offset=20").build());

        assertEquals("http://127.0.0.1:8080/feed/list?offset=20", out.url());
        assertEquals("api.example", out.headers().get("MKOriginHost"));
        assertEquals("https", out.headers().get("MKScheme"));
        assertEquals("u-1", out.headers().get("MKUnionId"));
        assertNull(out.ipUrl());
        // A rewritten request is not rewritten again, and images keep their host.
        assertSame(out, sent(out));
        Request image = new Request.Builder().url("https://img.example/a/b.jpg").build();
        assertSame(image, sent(image));
    }

    @Test
    public void releaseBuildSendsRequestUnchanged() {
        DebugHostInterceptor.getInstance().enabled = true;
        Request request = new Request.Builder().url("https://api.example/feed/list").build();
        assertSame(request, sent(request));
    }
}
