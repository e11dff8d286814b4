/**
 * Stand-in for the maker's multiprocess IPC library: sends a call (as JSON) to the app's main
 * process, where msi's IPCInvokeHandler runs it, and hands the reply to the callback.
 */
package com.android.meituan.multiprocess;

import android.content.Context;

import com.android.meituan.multiprocess.exception.MultiProcessException;
import com.android.meituan.multiprocess.invoker.InvokeCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IPCBridge {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile Context context;

    private IPCBridge() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void invokeAsync(String request, InvokeCallback<String> callback) throws MultiProcessException {
        Context ctx = context != null ? context : com.meituan.msi.MsiGlobals.appContext;
        if (ctx == null) {
            throw new MultiProcessException("IPCBridge is not initialised");
        }
        // the main process carries the package name
        IPCTask.Async<String, String> async = new IPCTask.Async<>(IPCTask.create(ctx.getPackageName()));
        async.input = request;
        async.callback = callback;
        EXECUTOR.execute(new AsyncTaskRunnable(async));
    }
}
