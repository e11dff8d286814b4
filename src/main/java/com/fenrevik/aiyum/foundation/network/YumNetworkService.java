/*
 * Builds three Retrofit clients at class load. They share one Gson and one UnwrapConverterFactory
 * and differ in callFactory name and in whether the interceptor adds location. The create methods
 * hand out service proxies from them, and create defaults to the "oknv" client without location.
 * The class also defines the error subclasses thrown by the interceptor and converter, and adapts
 * a call to a CompletableFuture whose failures are all normalized to YumNetworkErrorBase by
 * uniformedError.
 */
package com.fenrevik.aiyum.foundation.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.feature.AccountManager;

import java.util.concurrent.CompletableFuture;

/**
 * 网络服务
 * 发起请求
 */
public class YumNetworkService {

    private static final String BASE_URL = "https://api.example/";

    /**
     * Plain Gson with default settings; no extra type adapter factories are registered.
     */
    private static final Gson GSON = new GsonBuilder()
            .create();

    private static final Retrofit RETROFIT_WITH_LOCATION;
    private static final Retrofit RETROFIT_OKHTTP;
    private static final Retrofit RETROFIT_OKNV;

    static {
        // One converter instance is shared by all three clients; it holds only final fields set in
        // its constructor.
        UnwrapConverterFactory unwrapConverterFactory = new UnwrapConverterFactory(GSON);
        RETROFIT_OKNV = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory("oknv")
                .addInterceptor(new YumNetworkInterceptor(false))
                .addConverterFactory(unwrapConverterFactory)
                .build();
        RETROFIT_WITH_LOCATION = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory("oknv")
                .addInterceptor(new YumNetworkInterceptor(true))
                .addConverterFactory(unwrapConverterFactory)
                .build();
        RETROFIT_OKHTTP = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory("okhttp")
                .addInterceptor(new YumNetworkInterceptor(false))
                .addConverterFactory(unwrapConverterFactory)
                .build();
    }

    /**
     * Codes used in this package: -1000 for unknown, -1001 for a failed chain call, -1002 for
     * decoding. Otherwise NetworkError carries the HTTP status, and BusinessError and ServerError
     * carry the server's code.
     */
    public static class UnknownError extends YumNetworkErrorBase {
        public UnknownError(int code, String message, Throwable cause) {
            super(code, message, cause);
        }
    }

    public static class DecodingError extends YumNetworkErrorBase {
        public DecodingError(int code, String message, Throwable cause) {
            super(code, message, cause);
        }
    }

    public static class NetworkError extends YumNetworkErrorBase {
        public NetworkError(int code, String message, Throwable cause) {
            super(code, message, cause);
        }
    }

    public static class BusinessError extends YumNetworkErrorBase {
        public BusinessError(int code, String message, Throwable cause) {
            super(code, message, cause);
        }
    }

    public static class ServerError extends YumNetworkErrorBase {
        public ServerError(int code, String message, Throwable cause) {
            super(code, message, cause);
        }
    }

    /**
     * The call is enqueued at once. The future completes with the body, or exceptionally with a
     * YumNetworkErrorBase rather than a raw exception.
     */
    public static <T> CompletableFuture<T> futureForCall(Call<T> call) {
        CompletableFuture<T> future = new CompletableFuture<>();

        call.enqueue(callBackWithFuture(future));

        return future;
    }

    /**
     * Unwraps one level only: a YumNetworkErrorBase, whether thrown directly or as the direct
     * cause, is returned as is. For example, an IOException wrapping a NetworkError yields that
     * NetworkError. Anything else becomes an UnknownError with code -1000 and a prefixed message.
     */
    public static YumNetworkErrorBase uniformedError(Throwable throwable) {
        if (throwable instanceof YumNetworkErrorBase) {   // 是自定义的有 Business, Server 等子类请求异常
            return (YumNetworkErrorBase) throwable;
        } else {    // 其他异常
            Throwable cause = throwable.getCause();
            if (cause instanceof YumNetworkErrorBase) {
                return (YumNetworkErrorBase) cause;
            } else {
                String errorString = "Unknown Error: " + throwable.getMessage();
                return new UnknownError(-1000, errorString, throwable);
            }
        }
    }

    public static <T> h<T> callBackWithFuture(CompletableFuture<T> future) {
        return new h<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable e) {
                YumNetworkErrorBase uniformedError = uniformedError(e);
                // Dependent stages attached without an executor run inside completeExceptionally,
                // before handleAuthError, which receives the raw throwable rather than the
                // normalized one.
                future.completeExceptionally(uniformedError);
                AccountManager.INSTANCE.handleAuthError(call, e);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A failed status or a null body makes the future fail with UnknownError(-1000),
                // because the plain Throwable built below has no classified cause.
                if (response.isSuccessful() && response.body() != null) {
                    future.complete(response.body());
                } else {
                    Throwable t = new Throwable("Response is not successful or body is null");
                    future.completeExceptionally(uniformedError(t));
                }
            }
        };
    }

    public static <T> T create(Class<T> service) {
        return createOKNV(service);
    }

    public static <T> T createOKHTTP(Class<T> service) {
        return RETROFIT_OKHTTP.create(service);
    }

    public static <T> T createOKNV(Class<T> service) {
        return RETROFIT_OKNV.create(service);
    }

    public static <T> T createWithLocation(Class<T> service) {
        return RETROFIT_WITH_LOCATION.create(service);
    }
}
