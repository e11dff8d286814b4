/**
 * Stand-in for the maker's WebView kernel: binds the kernel's services in other processes, and
 * binds again when a service does not answer within the timeout.
 */
package com.meituan.mtwebkit.internal;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;

import com.meituan.mtwebkit.internal.process.BindTimeoutHandler;
import com.meituan.mtwebkit.internal.process.IndexedServiceConnection;

import java.util.concurrent.atomic.AtomicInteger;

public final class MultiProcessManager {
    private static final long BIND_TIMEOUT_MS = 5000;
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger();
    public static final BindTimeoutHandler bindTimeoutHandler = new BindTimeoutHandler();

    public static final class Holder {
        public static final MultiProcessManager INSTANCE = new MultiProcessManager();

        private Holder() {
        }
    }

    public static final class BindRequest {
        public final Context context;
        public final Intent intent;
        public final ServiceConnection connection;
        public final int flags;
        IndexedServiceConnection bound;

        public BindRequest(Context context, Intent intent, ServiceConnection connection, int flags) {
            this.context = context;
            this.intent = intent;
            this.connection = connection;
            this.flags = flags;
        }
    }

    private MultiProcessManager() {
    }

    /** Binds the service of {@code request}; a bind with no answer in time is made again. */
    public static boolean bind(BindRequest request) {
        int index = NEXT_INDEX.incrementAndGet();
        request.bound = new IndexedServiceConnection(index, request.connection);
        Message timeout = bindTimeoutHandler.obtainMessage(index, request);
        bindTimeoutHandler.sendMessageDelayed(timeout, BIND_TIMEOUT_MS);
        boolean bound = request.context.bindService(request.intent, request.bound, request.flags);
        if (!bound) {
            bindTimeoutHandler.removeMessages(index);
        }
        return bound;
    }

    public static void unbind(BindRequest request) {
        if (request.bound == null) {
            return;
        }
        bindTimeoutHandler.removeMessages(request.bound.index);
        try {
            request.context.unbindService(request.bound);
        } catch (IllegalArgumentException e) {
            Logger.log("MultiProcessManager", "service was not bound: " + request.intent.getComponent(), e);
        }
        request.bound = null;
    }

    public static void rebind(BindRequest request) {
        unbind(request);
        bind(request);
    }
}
