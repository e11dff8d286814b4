/** Stand-in for the maker's network kernel: makes SseTask's event streams over the kernel's OkHttp client for event sources. */
package com.sankuai.meituan.kernel.net.msi;

import com.sankuai.meituan.kernel.net.EventSourceInjector;
import com.sankuai.meituan.kernel.net.singleton.OkHttpClientProviderHolder;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpFactory;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ClickDispatcher implements EventSource.Factory {
    private static volatile RawCall.CallFactory callFactory;

    @Override
    public EventSource newEventSource(Request request, EventSourceListener listener) {
        return new Stream(callFactory().createCall(request), listener);
    }

    /** One factory, over a client built on first use. */
    private static RawCall.CallFactory callFactory() {
        if (callFactory == null) {
            synchronized (ClickDispatcher.class) {
                if (callFactory == null) {
                    callFactory = OkHttpFactory.create(OkHttpClientProviderHolder.provider.createClient(new EventSourceInjector() {
                    }));
                }
            }
        }
        return callFactory;
    }

    /** Reads the text/event-stream on its own thread and hands each event to the listener. */
    private static final class Stream implements EventSource, Runnable {
        private final RawCall call;
        private final EventSourceListener listener;
        private volatile boolean canceled;

        Stream(RawCall call, EventSourceListener listener) {
            this.call = call;
            this.listener = listener;
        }

        @Override
        public void connect() {
            new Thread(this, "sse-stream").start();
        }

        @Override
        public void cancel() {
            canceled = true;
            call.cancel();
        }

        @Override
        public void run() {
            RawResponse response = null;
            try {
                response = call.execute();
                if (response.code() < 200 || response.code() >= 300 || response.body() == null) {
                    listener.onFailure(this, new IOException("HTTP " + response.code()), response);
                    return;
                }
                listener.onOpen(this, response);
                read(new BufferedReader(new InputStreamReader(response.body().source(), StandardCharsets.UTF_8)));
                if (!canceled) {
                    listener.onClosed(this);
                }
            } catch (IOException | RuntimeException e) {
                if (!canceled) {
                    listener.onFailure(this, e, response);
                }
            } finally {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        }

        /** Fields per line ("data", "event", "id"; ':' starts a comment); a blank line ends an event. */
        private void read(BufferedReader reader) throws IOException {
            String id = null;
            String type = null;
            StringBuilder data = null;
            String line;
            while (!canceled && (line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    if (data != null) {
                        listener.onEvent(this, id, type, data.toString());
                    }
                    type = null;
                    data = null;
                    continue;
                }
                if (line.startsWith(":")) {
                    continue;
                }
                int colon = line.indexOf(':');
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (value.startsWith(" ")) {
                    value = value.substring(1);
                }
                if ("data".equals(field)) {
                    data = data == null ? new StringBuilder(value) : data.append('\n').append(value);
                } else if ("event".equals(field)) {
                    type = value;
                } else if ("id".equals(field)) {
                    id = value;
                }
            }
        }
    }
}
