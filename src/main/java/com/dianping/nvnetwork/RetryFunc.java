/*
 * Re-executes a failed request through the task's executor, with ElapsedTimeMapper timing the new
 * result. Any other response is stored on the task and emitted unchanged.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.cache.CacheType;

import rx.Observable;
import rx.functions.Func1;

public final class RetryFunc implements Func1<Response, Observable<Response>> {
    public final Request request;
    public final HttpRequestTask task;

    public RetryFunc(HttpRequestTask task, Request request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public Observable<Response> call(Response response) {
        // A failure is not retried only when the request defaults to SERVICE caching and the
        // response did not come from cache.
        if (!response.isSuccess() && (CacheType.SERVICE != request.defaultCacheType() || response.isCache())) {
            return task.executor.exec(request).map(new ElapsedTimeMapper(this));
        } else {
            task.response = response;
            return Observable.just(response);
        }
    }
}
