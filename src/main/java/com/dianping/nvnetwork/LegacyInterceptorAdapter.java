/*
 * Runs the rest of an Rx interceptor chain as a blocking call so older synchronous interceptors
 * can sit in it. intercept wraps the chain in a LegacyProceeder and defers the work until
 * subscription. The proceeder blocks on the downstream Observable and yields a Response even when
 * that stream fails or is empty. The debug-host rewrite is applied here under the same flags
 * DebugHostInterceptor checks.
 */
package com.dianping.nvnetwork;

import rx.Observable;
import rx.functions.Func0;
import rx.observables.BlockingObservable;
import rx.schedulers.Schedulers;

public final class LegacyInterceptorAdapter implements RxInterceptor {

    public LegacyInterceptorChain legacyChain;

    public LegacyInterceptorAdapter(LegacyInterceptorChain legacyChain) {
        this.legacyChain = legacyChain;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        LegacyInterceptorChain.Proceeder proceeder = new LegacyProceeder(chain);

        // defer runs the blocking proceed only when subscribed, once per subscription.
        Observable observable = Observable.defer(new Func0() {
            @Override
            public Object call() {
                LegacyProceeder legacyProceeder = (LegacyProceeder) proceeder;
                Request request = legacyProceeder.outerChain.request();
                return Observable.just(NVGlobal.debug() && DebugHostInterceptor.getInstance().enabled
                    ? legacyProceeder.proceedRequest(DebugHostInterceptor.getInstance().rewriteToDebugHost(request))
                    : legacyProceeder.proceedRequest(request));
            }
        });

        // Synchronous requests, or configs asking for interception on the caller thread, block the
        // subscribing thread; otherwise the blocking work moves to the io scheduler.
        return chain.request().isSync() || NVConfig.getInstance().interceptInCallerThread ? observable : observable.subscribeOn(Schedulers.io());
    }

    @Deprecated
    public final class LegacyProceeder implements LegacyInterceptorChain.Proceeder {

        public RxInterceptor.Chain outerChain;

        public LegacyProceeder(Chain chain) {
            outerChain = chain;
        }

        public Response proceedRequest(Request newRequest) {
            BlockingObservable<Response> blockingObservable =
                outerChain.proceed(newRequest).onErrorReturn(new ErrorResponseMapper()).toBlocking();
            Response.Builder builder = new Response.Builder();
            builder.statusCode = -170;
            builder.error = "inner error TransferChain proceed.";
            // Returned when the downstream completes with no item; its error is a message string
            // rather than a throwable.
            return blockingObservable.firstOrDefault(new Response(builder));
        }

    }

}
