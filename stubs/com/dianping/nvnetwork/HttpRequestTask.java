/**
 * Stand-in for the maker's NV network: one request's run for NetworkHttpClient. The request goes
 * through the client's interceptors to the fork service, is retried once on failure, falls back to
 * the cache when it is CRITICAL, and a successful reply is stored for its cache type.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.cache.CacheType;
import com.dianping.nvnetwork.cache.ResponseCache;
import com.dianping.nvnetwork.fork.ForkHttpService;
import com.dianping.nvnetwork.http.HttpClient;
import com.dianping.nvnetwork.mol.RPCTask;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;

public final class HttpRequestTask implements Observable.OnSubscribe<Response> {
    public final Request request;
    public final HttpClient executor;
    public final ResponseCache cacheExecutor;
    public final boolean debugMode;
    public volatile Response response;
    public long startTime;
    public long costTime;
    /** Sampling draws of the reports; the RPC record of the request; whether it was reported; ms between its two clocks. */
    public static final Random RANDOM_MILLION = new Random();
    public static final Random RANDOM_THOUSAND = new Random();
    public final RPCTask rpcTask;
    public volatile boolean reported;
    public long diffElapse;

    public HttpRequestTask(Request request, final ForkHttpService forkManager, ResponseCache cache,
                        final List<RxInterceptor> interceptors, boolean debugMode) {
        this.request = request;
        this.cacheExecutor = cache;
        this.debugMode = debugMode;
        this.rpcTask = new RPCTask(request.reqId());
        this.executor = new HttpClient() {
            @Override
            public Observable<Response> exec(Request r) {
                return new Chain(interceptors, forkManager, r, 0).proceed(r);
            }
        };
    }

    @Override
    public void call(final Subscriber<? super Response> subscriber) {
        startTime = System.currentTimeMillis();
        executor.exec(request)
                .flatMap(new RetryFunc(this, request))
                .flatMap(new CriticalFallbackFunc(this, request))
                .subscribe(r -> {
                    if (r.isSuccess() && !r.isCache() && request.defaultCacheType() != CacheType.DISABLED) {
                        cacheExecutor.put(request, r);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(r);
                        subscriber.onCompleted();
                    }
                    release(this);
                }, new ErrorForwarder(this, subscriber));
    }

    /** The task is done: it lets go of its response. */
    public static void release(HttpRequestTask task) {
        if (task != null) {
            task.response = null;
        }
    }

    /** The tunnel a report names: the real type only for source 1 (answered by the tunnel), else 3. */
    public int resolveTunnel(int tunnelType, int source) {
        return source == 1 ? tunnelType : 3;
    }

    /** A net quality score (NetStatus) as reported: 0 to 3, -1 when unknown. */
    public int mapNetStatus(int netStatus) {
        return netStatus >= 0 && netStatus <= 3 ? netStatus : -1;
    }

    /** Records the response's code and the time the task took on its trace. */
    public void recordPerf(PerfTracker.TraceRecord record, Response response) {
        record.status = response.statusCode();
        record.duration = costTime;
    }

    /** The shark details of a report: trace key, timing info, net status and the shark duration. */
    public String buildSharkInfo(PerfTracker.TraceRecord record, String waterInfo, String traceKey, int netStatus) {
        JSONObject info = new JSONObject();
        try {
            info.put("key", traceKey);
            info.put("water", waterInfo);
            info.put("st", netStatus);
            info.put("sd", record.sharkDuration);
        } catch (Exception ignored) {
        }
        return info.toString();
    }

    /** The size of the headers as sent: name, ": ", value and CRLF each. */
    public static int headerSize(Map<String, String> headers) {
        int size = 0;
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                size += String.valueOf(e.getKey()).length() + String.valueOf(e.getValue()).length() + 4;
            }
        }
        return size;
    }

    private static final class Chain implements RxInterceptor.Chain {
        private final List<RxInterceptor> interceptors;
        private final ForkHttpService fork;
        private final Request request;
        private final int index;

        Chain(List<RxInterceptor> interceptors, ForkHttpService fork, Request request, int index) {
            this.interceptors = interceptors;
            this.fork = fork;
            this.request = request;
            this.index = index;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Observable<Response> proceed(Request next) {
            if (interceptors != null && index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(interceptors, fork, next, index + 1));
            }
            return fork.exec(next);
        }
    }
}
