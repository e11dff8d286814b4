/*
 * Maps a scenario name to an OkHttp client config for requests, web sockets, uploads or downloads.
 * All four configs share one lazily created Dispatcher and use 10-second connect, read and write
 * timeouts. Each puts InterceptorProvider's interceptor first. Request and download configs also
 * add CallHashInterceptor and a CallMonitor event listener, so their calls are tracked in
 * CallMonitor's maps.
 */
package com.sankuai.meituan.kernel.net.msi.callfactory;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.BaseCallConfig;
import com.sankuai.meituan.kernel.net.ExemptRequest;
import com.sankuai.meituan.kernel.net.msi.interceptor.InterceptorProvider;
import com.sankuai.meituan.kernel.net.msi.okhttp3.CallHashInterceptor;
import com.sankuai.meituan.kernel.net.msi.okhttp3.CallMonitor;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Configuration factory for Network Client configuration.
 */

public final class ClientConfigFactory {

    /**
     * Shared by every client built from these configs, so the request limits below apply to all
     * scenarios together.
     */
    public static Dispatcher dispatcher;

    public static Dispatcher getDispatcher() {
        // Created on the first call and reused after that. Assigning a different Dispatcher to the
        // public field changes the dispatcher for clients built later.
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
            // Both limits are 20, so a single host can take every slot and other hosts then wait
            // in the queue.
            dispatcher.setMaxRequests(20);
            dispatcher.setMaxRequestsPerHost(20);
        }
        return dispatcher;
    }

    /**
     * Case-sensitive match on exactly four names. For example, "Download" matches no case and
     * returns null. A null configName throws NullPointerException, because a Java switch on a
     * String dereferences it.
     */
    public final BaseCallConfig createConfig(String configName) {
        switch (configName) {
            case "webSocket":
                return new WebSocketCallConfig();
            case "request":
                return new RequestCallConfig();
            case "upload":
                return new UploadCallConfig();
            case "download":
                return new DownloadCallConfig();
        }
        return null;
    }

    /**
     * request请求
     */
    public static final class RequestCallConfig extends BaseCallConfig {

        private RequestCallConfig() {}

        @Override
        public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
            // The interceptors run in the order they are added: the provider's interceptor first,
            // then CallHashInterceptor, which strips the CallHashCode header before the request is
            // sent.
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(InterceptorProvider.getInterceptor())
                    .addInterceptor(new CallHashInterceptor())
                    .eventListener(new CallMonitor.MonitorEventListener());
        }

        /**
         * Only the request config overrides these three flags to true. The web socket, download
         * and upload configs keep whatever BaseCallConfig or ExemptRequest return.
         */
        @Override
        public final boolean enableShark() {
            return true;
        }

        @Override
        public final boolean enableRisk() {
            return true;
        }

        @Override
        public final boolean enableMock() {
            return true;
        }
    }

    /**
     * 长链
     */
    public static final class WebSocketCallConfig extends ExemptRequest {

        private WebSocketCallConfig() {}

        @Override
        public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
            // No CallHashInterceptor and no event listener, so a CallHashCode header on a web
            // socket request is left on it and the call is not entered in CallMonitor's maps.
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(InterceptorProvider.getInterceptor());

        }
    }

    /**
     * 下载
     */
    public static final class DownloadCallConfig extends BaseCallConfig {

        private DownloadCallConfig() {}

        @Override
        public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
            // Same client setup as the request config, but without the shark, risk and mock
            // overrides.
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(InterceptorProvider.getInterceptor())
                    .addInterceptor(new CallHashInterceptor())

                    .eventListener(new CallMonitor.MonitorEventListener());
        }
    }

    /**
     * 上传
     */
    public static final class UploadCallConfig extends BaseCallConfig {

        private UploadCallConfig() {}

        @Override
        public final void onOkHttpBuild(@NonNull OkHttpClient.Builder builder) {
            // Same interceptor set as the web socket config, so upload calls are not tracked by
            // CallMonitor.
            builder.dispatcher(getDispatcher())
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(InterceptorProvider.getInterceptor());
        }
    }
}
