/*
 * Holds process-wide request hooks, response hooks, filters and a name-keyed interceptor map
 * behind a lazily created singleton, and exposes two RxInterceptor instances built on the hook
 * lists. Each interceptor copies its hook list when a call starts, runs the copy forward over the
 * outgoing request, then runs it backward over every response the chain emits. The copy-on-write
 * lists can change while calls are in flight, and each call keeps the snapshot it took. Nothing in
 * this class reads filters or interceptorMap.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.MApiExecutor;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * 拦截器管理中心，以单例持有请求/响应钩子、过滤器和按名称登记的拦截器。
 */
public final class InterceptorManager {

    /**
     * Private so that other classes cannot create instances and SingletonHolder.INSTANCE is the
     * shared one.
     */
    private InterceptorManager() {
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which gives lazy, thread-safe
     * creation without explicit locking.
     */
    public static final class SingletonHolder {
        public static final InterceptorManager INSTANCE = new InterceptorManager();

        private SingletonHolder() {
        }
    }

    /**
     * 判断拦截器的处理范围
     */
    public interface RequestFilter {
        boolean matches(MApiExecutor executor, MApiRequest request, com.dianping.dataservice.ServiceCallback callback, MApiResponse context);
    }

    /**
     * 改造请求与响应的钩子
     */
    public interface RequestResponseHook {
        /**
         * Takes no argument, and its return value replaces the whole request being passed along,
         * not just part of it.
         */
        Request transformRequest();

        Response transformResponse();
    }

    /**
     * Read only by requestInterceptor; responseHooks has identical treatment and differs only in
     * which interceptor snapshots it.
     */
    public final CopyOnWriteArrayList<InterceptorManager.RequestResponseHook> requestHooks = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<InterceptorManager.RequestResponseHook> responseHooks = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<InterceptorManager.RequestFilter> filters = new CopyOnWriteArrayList<>();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null name or interceptor throws on put.
     */
    public final ConcurrentHashMap<String, RxInterceptor> interceptorMap = new ConcurrentHashMap<>();

    /**
     * 以 requestHooks 的快照依次处理请求，再逆序处理响应。
     */
    public final RxInterceptor requestInterceptor = new RxInterceptor() {
        @Override
        public final Observable<Response> intercept(RxInterceptor.Chain chain) {
            // The snapshot makes the request pass and the later response pass use the same hooks,
            // even if the list changes in between.
            final List<InterceptorManager.RequestResponseHook> hooks
                    = new ArrayList<>(requestHooks);
            return chain.proceed(
                    applyRequestHooks(hooks, chain.request())
            )
                    .map(new Func1<Response, Response>() {
                        @Override
                        public Response call(Response response) {
                            // Runs in reverse, so with hooks A then B the request goes through A,
                            // B and each response through B, A.
                            return applyResponseHooks(hooks, response);
                        }
                    });
        }
    };

    /**
     * 以 responseHooks 的快照依次处理请求，再逆序处理响应。
     */
    public final RxInterceptor responseInterceptor = new RxInterceptor() {
        @Override
        public final Observable<Response> intercept(RxInterceptor.Chain chain) {
            final List<InterceptorManager.RequestResponseHook> hooks
                    = new ArrayList<>(responseHooks);
            // Same flow as requestInterceptor, driven by a snapshot of responseHooks instead.
            return chain.proceed(
                    applyRequestHooks(hooks, chain.request())
            )
                    .map(new Func1<Response, Response>() {
                        @Override
                        public Response call(Response response) {
                            return applyResponseHooks(hooks, response);
                        }
                    });
        }
    };

    /**
     * 依次执行请求钩子，单个钩子抛出的异常被忽略。
     */
    private Request applyRequestHooks(List<InterceptorManager.RequestResponseHook> hooks, Request request) {
        // With an empty list the request comes back unchanged; if hook B throws, the value from
        // hook A is kept and the loop continues.
        for (int i = 0; i < hooks.size(); i++) {
            try {
                request = hooks.get(i).transformRequest();
            } catch (Throwable ignored) {
            }
        }
        return request;
    }

    /**
     * 逆序执行响应钩子，单个钩子抛出的异常被忽略。
     */
    private Response applyResponseHooks(List<InterceptorManager.RequestResponseHook> hooks, Response response) {
        // Counts down from size-1; for an empty list i starts at -1, so the loop is skipped and
        // the response is returned as is.
        for (int i = hooks.size() - 1; i >= 0; i--) {
            try {
                response = hooks.get(i).transformResponse();
            } catch (Throwable ignored) {
            }
        }
        return response;
    }
}
