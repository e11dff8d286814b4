/*
 * exec normalises a request, then returns an Observable that runs an HttpRequestTask with this
 * client's fork service, response cache, interceptors and debug flag. These collaborators are made
 * once in the constructor from a Builder, which narrows its context to the application context. A
 * null request skips normalising and goes to the task as is.
 */
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.cache.ResponseCache;
import com.dianping.nvnetwork.fork.ForkHttpService;
import com.dianping.nvnetwork.http.HttpClient;
import com.dianping.nvnetwork.util.HostMatcher;

import java.net.URL;
import java.util.ArrayList;

import rx.Observable;

/**
 * Upgrades matching URLs to https and fills in the zip flag before handing the request to
 * HttpRequestTask.
 */
public final class NetworkHttpClient implements HttpClient {

    public final ArrayList interceptors;
    public boolean debugMode;
    public Context context;
    public ForkHttpService forkManager;
    public ResponseCache cache;

    public NetworkHttpClient(Builder builder) {
        this.context = builder.context;
        this.interceptors = builder.interceptors;
        this.debugMode = builder.enabled;
        this.forkManager = ForkHttpService.getInstance(context);
        this.cache = new ResponseCache(context);
    }

    @Override
    public Observable<Response> exec(Request request) {
        if (request != null) {
            NVConfig config = NVConfig.getInstance();
            String url = request.url();
            try {
                // 命中配置的地址时把 http 升级为 https
                if (!url.startsWith("https")) {
                    // A malformed URL throws here, and the catch keeps the URL unchanged; the zip
                    // flag below is still applied.
                    URL parsed = new URL(url);
                    String hostPath = parsed.getHost() + parsed.getPath();
                    ArrayList hosts = config.httpsHosts;
                    if (hosts != null && hosts.size() > 0) {
                        for (String pattern : (ArrayList<String>) config.httpsHosts) {
                            if (!"*".equals(pattern) && !HostMatcher.matches(hostPath, pattern)) {
                                continue;
                            }
                            url = url.replaceFirst("http", "https");
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            request._internalUpdateUrl(url);
            // A zip flag set on the request is kept; otherwise the global zipEnabled setting
            // chooses 1 or 0.
            if (!request.isZipSet()) {
                request._internalUpdateZip(NVConfig.getInstance().zipEnabled ? 1 : 0);
            }
        }
        return Observable.create(new HttpRequestTask(request, forkManager, cache, interceptors, debugMode));
    }

    public static final class Builder {

        public boolean enabled;
        public final ArrayList interceptors = new ArrayList();
        public Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

    }

}
