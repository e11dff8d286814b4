package com.dianping.nvnetwork;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the maker's NV network service: runs a request through its RxInterceptors in the
 * order added, then sends it over HTTP (HttpURLConnection). Transport failures come back as a
 * Response with a negative status and the cause in error, as the NV stack reports them: -104
 * timeout, -102 unknown host or refused, -304 interrupted, -106 anything else.
 */
public class NVDefaultNetworkService implements NVNetworkService {
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private final Context context;
    private final List<RxInterceptor> interceptors;
    private final boolean mockEnabled;
    private final Map<Request, HttpURLConnection> running = new ConcurrentHashMap<>();

    protected NVDefaultNetworkService(Builder builder) {
        this.context = builder.context;
        this.interceptors = new ArrayList<>(builder.interceptors);
        this.mockEnabled = builder.enableMock;
    }

    public Context context() {
        return context;
    }

    public boolean mockEnabled() {
        return mockEnabled;
    }

    @Override
    public Observable<Response> exec(final Request request) {
        Observable<Response> chain = new RealChain(request, 0).proceed(request);
        return request.isSync() ? chain : chain.subscribeOn(Schedulers.io());
    }

    @Override
    public Response execSync(Request request) {
        return new RealChain(request, 0).proceed(request).toBlocking().first();
    }

    @Override
    public void abort(Request request) {
        HttpURLConnection connection = running.remove(request);
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Subscribes; a successful response goes to onSuccess, anything else to onFailure. */
    public Subscription exec(final Request request, final BaseListener listener) {
        return exec(request).subscribe(response -> {
            if (listener != null) {
                if (response.isSuccess()) {
                    listener.onSuccess(request, response);
                } else {
                    listener.onFailure(request, response);
                }
            }
        }, error -> {
            if (listener != null) {
                Response.Builder builder = new Response.Builder();
                builder.statusCode = -170;
                builder.error = error;
                listener.onFailure(request, new Response(builder));
            }
        });
    }

    private final class RealChain implements RxInterceptor.Chain {
        private final Request request;
        private final int index;

        RealChain(Request request, int index) {
            this.request = request;
            this.index = index;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Observable<Response> proceed(final Request next) {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(next, index + 1));
            }
            return Observable.fromCallable(() -> send(next));
        }
    }

    Response send(Request request) {
        Response.Builder builder = new Response.Builder();
        builder.originalUrl = request.url();
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url()).openConnection();
            running.put(request, connection);
            int timeout = request.timeout() > 0 ? request.timeout() : DEFAULT_TIMEOUT_MS;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(request.method());
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.body();
            if (body != null && !"GET".equalsIgnoreCase(request.method())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                com.dianping.nvnetwork.util.RxBus.getInstance().post(new com.dianping.nvnetwork.http.impl.RxDefaultHttpService.ProgressUpdate(request.reqId(), body.length, body.length));
            }
            int code = connection.getResponseCode();
            HashMap<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(entry.getValue().size() - 1));
                }
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = stream.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            builder.statusCode = code;
            builder.headers = headers;
            builder.result = out.toByteArray();
            builder.success = code / 100 == 2;
        } catch (Throwable t) {
            builder.statusCode = t instanceof SocketTimeoutException ? -104
                    : t instanceof UnknownHostException || t instanceof ConnectException ? -102
                    : t instanceof InterruptedIOException ? -304 : -106;
            builder.error = t;
        } finally {
            running.remove(request);
            if (connection != null) {
                connection.disconnect();
            }
        }
        builder.timeInterval = System.currentTimeMillis() - start;
        return new Response(builder);
    }

    public static class Builder {
        final Context context;
        final List<RxInterceptor> interceptors = new ArrayList<>();
        boolean enableMock;

        public Builder(Context context) {
            this.context = context == null ? null
                    : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addRxInterceptor(RxInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder enableMock(boolean enable) {
            this.enableMock = enable;
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
