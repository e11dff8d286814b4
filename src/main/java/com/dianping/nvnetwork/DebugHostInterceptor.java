/*
 * Optionally sends requests to a debug host and records the original scheme and host in headers.
 * The singleton is created lazily with double-checked locking. intercept rewrites only when both
 * the global debug flag and this instance's enabled flag are set. LegacyInterceptorAdapter applies
 * the same check and calls rewriteToDebugHost directly.
 */
package com.dianping.nvnetwork;

import rx.Observable;

public final class DebugHostInterceptor implements RxInterceptor {

    public static volatile DebugHostInterceptor instance = null;
    public static String debugHost = "http://appmock.example";

    public boolean enabled;

    public static DebugHostInterceptor getInstance() {
        if (instance == null) {
            synchronized (DebugHostInterceptor.class) {
                if (instance == null) {
                    instance = new DebugHostInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        return (NVGlobal.debug() && enabled) ? chain.proceed(rewriteToDebugHost(request)) : chain.proceed(request);
    }

    public Request rewriteToDebugHost(Request origin) {
        String replaceHost = debugHost;
        try {
            // A request already carrying MKOriginHost has been rewritten, so it is returned
            // unchanged rather than rewritten twice.
            if (origin.headers() != null && origin.headers().containsKey("MKOriginHost")) {
                return origin;
            }
            String url = origin.url();
            int start = url.indexOf("://");
            int indexOfHost = start + 3;
            // The host ends at the first slash after the scheme; a URL without a scheme separator
            // or path makes substring throw, and the catch returns the original request.
            int indexOfPath = url.indexOf("/", indexOfHost);
            String originScheme = url.substring(0, start);
            String originHost = url.substring(indexOfHost, indexOfPath);
            String path = url.substring(indexOfPath + 1);
            String originPath = path.split("\\?")[0];
            // 静态图片资源不需要换域名
            if (originPath.endsWith(".jpg") || originPath.endsWith(".png")) {
                return origin;
            }
            // A slash is added only if the debug host lacks one; the full path and query follow
            // it.
            String newUrl = new StringBuilder()
                .append(replaceHost)
                .append(replaceHost.endsWith("/") ? "" : '/')
                .append(path).toString();
            return origin
                .newBuilder()
                .url(newUrl)
                .addHeaders("MKOriginHost", originHost)
                .addHeaders("MKScheme", originScheme)
                .addHeaders("MKUnionId", NVGlobal.unionid())
                .ipUrl(null)
                .build();
        } catch (Exception ignored) {
        }
        return origin;
    }

}
