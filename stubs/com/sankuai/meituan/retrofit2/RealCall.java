package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.raw.c_2;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the maker's retrofit: a service call run through the interceptors and the raw call factory. */
public final class RealCall<T> implements Call<T> {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "retrofit-call");
        thread.setDaemon(true);
        return thread;
    });

    private final Retrofit retrofit;
    private final Retrofit.ServiceMethod<T> serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private boolean executed;
    private Request request;
    private volatile c_2 rawCall;

    RealCall(Retrofit retrofit, Retrofit.ServiceMethod<T> serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public synchronized Request request() {
        if (request == null) {
            try {
                request = serviceMethod.toRequest(args);
            } catch (IOException e) {
                throw new RuntimeException("Unable to create request.", e);
            }
        }
        return request;
    }

    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        Request req = request();
        if (canceled) {
            throw new IOException("Canceled");
        }
        RawResponse raw = new ChainImpl(req, 0).a(req);
        return parseResponse(raw);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        EXECUTOR.execute(() -> {
            Response<T> response;
            try {
                response = execute();
            } catch (Throwable e) {
                deliver(() -> callback.onFailure(this, e));
                return;
            }
            deliver(() -> callback.onResponse(this, response));
        });
    }

    private void deliver(Runnable runnable) {
        if (retrofit.callbackExecutor != null) {
            retrofit.callbackExecutor.execute(runnable);
            return;
        }
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    private Response<T> parseResponse(RawResponse raw) throws IOException {
        ResponseBody body = raw.body();
        int code = raw.code();
        if (code < 200 || code >= 300) {
            ResponseBody errorBody = null;
            if (body != null) {
                ResponseBody.Builder builder = new ResponseBody.Builder();
                builder.contentType = body.contentType();
                byte[] bytes = body.bytes();
                builder.contentLength = bytes.length;
                builder.source = new ByteArrayInputStream(bytes);
                errorBody = new StreamResponseBody(builder);
            }
            return Response.error(errorBody, raw);
        }
        if (code == 204 || code == 205 || body == null) {
            if (body != null) {
                body.close();
            }
            return Response.success(null, raw);
        }
        T converted = serviceMethod.responseConverter.convert(body);
        if (converted != body) {
            body.close();
        }
        return Response.success(converted, raw);
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        c_2 call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new RealCall<>(retrofit, serviceMethod, args);
    }

    /** One link of the interceptor chain; the last link hands the request to the raw call factory. */
    public final class ChainImpl extends j.b_2 {
        public final Request request;
        private final int index;

        ChainImpl(Request request, int index) {
            super(request);
            this.request = request;
            this.index = index;
        }

        @Override
        public d_2 a(Request next) throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            List<y> interceptors = retrofit.interceptors;
            if (index < interceptors.size()) {
                d_2 response = interceptors.get(index).intercept(new ChainImpl(next, index + 1));
                if (response == null) {
                    throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
                }
                return response;
            }
            c_2 call = retrofit.callFactory.b(next);
            if (call == null) {
                throw new IOException("call factory made no call for " + next.url());
            }
            rawCall = call;
            return d_2.of(call.execute());
        }
    }
}
