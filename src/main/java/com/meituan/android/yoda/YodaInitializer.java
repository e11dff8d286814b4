/*
 * Sets up the networking stack once per process. It stores the application context in AppUtils.
 * Then, under the requester singleton's lock, the first caller to flip its started flag gives the
 * requester the shared RetrofitClient, registers a ReleaseTask with the plugin registry and
 * installs a fresh executor.
 */
package com.meituan.android.yoda;

import android.content.Context;

import com.meituan.android.yoda.network.BaseRequestParams;
import com.meituan.android.yoda.network.MobileNetRequester;
import com.meituan.android.yoda.network.ReleaseTask;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;
import com.meituan.android.yoda.plugins.PluginRegistry;
import com.meituan.android.yoda.util.AppUtils;
import com.meituan.android.yoda.util.AsyncExecutor;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化联网库
 */
public final class YodaInitializer {

    /**
     * Becomes true on the first init call, and from then on init returns at once.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context) {
        if (initialized.get()) {
            return;
        }

        initialized.compareAndSet(false, true);
        Context previousContext = AppUtils.appContext;
        AppUtils.appContext = context.getApplicationContext();
        String feVersion = BaseRequestParams.feVersion;
        AsyncExecutor executor = MobileNetRequester.executorHolder;
        MobileNetRequester requester = MobileNetRequester.SingletonHolder.INSTANCE;
        // Locking on the singleton requester stops two threads from wiring it up at the same time.
        synchronized (requester) {
            // Only the first caller wires up the requester.
            if (requester.started.compareAndSet(false, true)) {
                RetrofitClient retrofitClient = RetrofitClient.Holder.INSTANCE;
                Context applicationContext = context.getApplicationContext();
                // The Retrofit client is shared, so it is initialised here only if no client has
                // been built yet.
                if (retrofitClient.client == null) {
                    retrofitClient.init(applicationContext);
                }
                requester.retrofitClient = retrofitClient;
                PluginRegistry registry = PluginRegistry.INSTANCE;
                ReleaseTask releaseTask = new ReleaseTask(requester, context);
                Objects.requireNonNull(registry);
                registry.listeners.add(releaseTask);
                MobileNetRequester.executorHolder = AsyncExecutor.create();
            }
            Objects.toString(requester.retrofitClient);
        }
        context.getApplicationContext();
    }
}
