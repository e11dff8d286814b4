/*
 * Records the response and its cost time on the task. A failed response for a request whose
 * default cache type is CRITICAL then goes to the cache executor, and FallbackFunc keeps the
 * original failure unless the cached result succeeds.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.cache.CacheType;

import rx.Observable;
import rx.functions.Func1;

public final class CriticalFallbackFunc implements Func1<Response, Observable<Response>> {

    public final Request request;
    public final HttpRequestTask task;

    public CriticalFallbackFunc(HttpRequestTask task, Request request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public Observable<Response> call(Response response) {
        this.task.response = response;
        long waitElapsed = request.getWaitEndTime() - request.getWaitStartTime();
        // Time spent queued is left out of the cost. With start 1000, now 1500 and a wait from
        // 1100 to 1200, the cost is 400 ms; a negative wait span counts as zero.
        this.task.costTime = System.currentTimeMillis() - this.task.startTime - (waitElapsed > 0 ? waitElapsed : 0);
        response.setTimeInterval(this.task.costTime);
        return !response.isSuccess() && request.defaultCacheType() == CacheType.CRITICAL ?
                this.task.cacheExecutor.exec(request).map(new FallbackFunc(response)) : Observable.just(response);
    }
}
