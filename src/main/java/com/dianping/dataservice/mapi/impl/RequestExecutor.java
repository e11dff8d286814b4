/*
 * Runs nvnetwork requests either straight on the network service or, when the caller picks a
 * scheduler, as an Rx pipeline whose results and progress arrive on that scheduler. The scheduled
 * path posts a StartTask, runs the request on a single exec thread, and stores a RequestSubscriber
 * in the static inFlightRequests map under its reqId. That map links the other parts: the static
 * progress pipeline looks up listeners there, abort removes and unsubscribes entries, and each
 * subscriber removes its own entry when a result or error arrives. Requests run straight on the
 * service never enter the map.
 */
package com.dianping.dataservice.mapi.impl;

import android.os.Handler;

import com.dianping.dataservice.mapi.utils.HandlerHolder;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.RequestLogger;
import com.dianping.dataservice.mapi.utils.RunnableAction;
import com.dianping.nvnetwork.BaseListener;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.TransferListener;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.util.RxBus;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class RequestExecutor {

    // 正在进行中的请求
    public static final ConcurrentHashMap<String, RequestSubscriber> inFlightRequests =
        new ConcurrentHashMap<String, RequestSubscriber>();

    // 请求执行调度池
    public static final Scheduler execScheduler;

    static {
        // 进度更新调度池
        Scheduler progressScheduler = Schedulers.from(Jarvis.newSingleThreadExecutor("mapi-progress-dispatcher"));
        // Every scheduled request is subscribed on this one thread, so their execution calls are
        // serialized.
        execScheduler = Schedulers.from(Jarvis.newSingleThreadExecutor("mapi-sdk-exec-thread"));
        RxBus.getInstance().toObservable(RxDefaultHttpService.ProgressUpdate.class)
            .onBackpressureBuffer()
            // 使用io线程池直接处理
            .subscribeOn(Schedulers.io())
            // 使用调度刷新线程
            .observeOn(progressScheduler)
            // 处理进度更新
            .flatMap(new Func1<RxDefaultHttpService.ProgressUpdate, Observable<? extends ProgressEvent>>() {
                @Override
                public Observable<? extends ProgressEvent> call(RxDefaultHttpService.ProgressUpdate progressUpdate) {
                    // Progress is matched to a request only through inFlightRequests, so only
                    // scheduled-path requests get progress here.
                    RequestSubscriber subscriber = inFlightRequests.get(progressUpdate.reqId);
                    if (subscriber == null || !(subscriber.listener instanceof TransferListener)
                        || subscriber.scheduler == null) {
                        // An event with a null listener and request stands in for "nothing to
                        // deliver"; onNext below skips it.
                        return Observable.just(new ProgressEvent(null, null, 0, 0));
                    } else {
                        // The event is moved onto the request's own scheduler, so onProgress runs
                        // where the other callbacks run.
                        return Observable.just(new ProgressEvent((TransferListener) subscriber.listener, subscriber
                            .request, progressUpdate.total, progressUpdate.current))
                            .observeOn(subscriber.scheduler);
                    }
                }
            })
            // 订阅进度事件
            .subscribe(new Subscriber<ProgressEvent>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    RequestLogger.logError(
                        "failed.handle.request.progress",
                        "Handle request progress error.", e);
                }

                @Override
                public void onNext(ProgressEvent progressEvent) {
                    if (progressEvent.listener != null &&
                        progressEvent.request != null) {
                        // ProgressEvent stores total before current, while onProgress takes
                        // current before total; the arguments are reordered on purpose.
                        progressEvent.listener.onProgress(progressEvent.request,
                            progressEvent.current, progressEvent.total);
                    }
                }
            });
    }

    public final NVDefaultNetworkService networkService;

    public RequestExecutor(NVDefaultNetworkService networkService) {
        this.networkService = networkService;
    }

    /**
     * 取消指定网络请求对象
     */
    public final void abort(Request request) {
        // The network service is always asked to abort, even for a null request or one that was
        // run straight on the service.
        networkService.abort(request);

        //取消在外部调度的请求
        if (request != null) {
            try {

                // Removing the entry first also stops later progress events from finding this
                // request.
                RequestSubscriber entry = inFlightRequests.remove(request.reqId());
                if (entry != null) {
                    // Both the subscriber and its subscription are unsubscribed, so no result
                    // reaches the listener after an abort.
                    entry.unsubscribe();

                    if (entry.subscription != null) {
                        entry.subscription.unsubscribe();
                    }

                    // 清除listener
                    entry.listener = null;
                }

            } catch (Throwable e) {
                // Abort errors are logged and swallowed, so abort never throws from this part.
                RequestLogger.logError("failed.abort.request", "Failed abort request: " +
                    request.url(), e);
            }
        }
    }

    /**
     * 执行网络请求对象
     */
    public final void exec(Request request, BaseListener listener, Scheduler scheduler) {

        // The main-thread scheduler, or none, means the listener is called directly by the network
        // service, with no map entry and no StartTask.
        if (scheduler == AndroidSchedulers.mainThread() || scheduler == null) {
            if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                RequestLogger.logRequestStart("Exec", request);
            }
            networkService.exec(request, listener);
        } else {
            //防止重复请求执行
            if (inFlightRequests.containsKey(request.reqId())) {
                RequestLogger.logMessage("cannot exec duplicate request (same instance)");
                return;
            }

            if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                RequestLogger.logRequestStart("SchedulerExec", request);
            }

            // Callback listener.onFinish()
            StartTask startTask = new StartTask(listener, request);
            // 触发 HandlerHolder 初始化
            Handler handler = HandlerHolder.handler;
            // The start signal is posted to the caller's scheduler before the request is
            // subscribed. StartTask casts the listener to TransferListener, so listeners given to
            // this path must implement it.
            Observable.just(1)
                .observeOn(scheduler)
                .subscribe(new RunnableAction(startTask));

            // 执行请求并将请求添加到正在执行请求列表中
            Observable<Response> observable = networkService.exec(request);
            RequestSubscriber subscriber = new RequestSubscriber(request, listener, scheduler);
            // The request runs on execScheduler and its result is observed on the caller's
            // scheduler; the subscription is kept so abort can cancel it.
            subscriber.subscription = observable.subscribeOn(execScheduler).observeOn(scheduler).subscribe(subscriber);
            inFlightRequests.put(request.reqId(), subscriber);
        }

    }

    /**
     * Rx subscriber for one scheduled request that removes its map entry and turns the single
     * emitted Response, or an error, into listener callbacks.
     */
    public static final class RequestSubscriber extends Subscriber<Response> {

        public final Request request;
        /**
         * Not final, because abort clears it to drop the reference to the caller's listener.
         */
        public BaseListener listener;
        public Subscription subscription;
        public final Scheduler scheduler;

        public RequestSubscriber(Request request, BaseListener listener, Scheduler scheduler) {
            this.listener = listener;
            this.request = request;
            this.scheduler = scheduler;
        }

        @Override
        public void onError(Throwable e) {
            // The entry is removed before the callback, so a new exec with the same reqId can run
            // from inside the callback.
            inFlightRequests.remove(request.reqId());
            Response.Builder builder = new Response.Builder();
            // A pipeline error becomes a Response with the fixed error code -170 and the throwable
            // attached, and goes to onFailure. An exception thrown by the listener here is not
            // caught.
            builder.errorCode = -170;
            builder.error = e;
            Response response = new Response(builder);
            //回调
            listener.onFailure(request, response);

            RequestLogger.logError("mapi.met.inner.error", "Met inner error: " + request
                .url(), e);
        }

        @Override
        public void onNext(Response response) {
            inFlightRequests.remove(request.reqId());
            try {
                // isSuccess decides which callback runs. Exceptions from either callback are
                // logged and not rethrown.
                if (response.isSuccess()) {
                    listener.onSuccess(request, response);
                } else {
                    listener.onFailure(request, response);
                }
            } catch (Exception e) {
                RequestLogger.logError("mapi.handle.req.finish.error", "Handle request " +
                    "callback failed: " + request.url(), e);
            }
        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Progress values for one listener and request; a null listener or request means there is
     * nothing to deliver.
     */
    public static final class ProgressEvent {
        public TransferListener listener;
        public Request request;
        public int total;
        public int current;

        public ProgressEvent(TransferListener listener, Request request, int total, int current) {
            this.listener = listener;
            this.request = request;
            this.total = total;
            this.current = current;
        }
    }
}
