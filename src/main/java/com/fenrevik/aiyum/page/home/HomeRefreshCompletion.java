/*
 * Bridges the combined silent-refresh future back to the fragment. On completion it wraps the
 * error (if any), the request id, both snapshots, both individual futures and the queryId into a
 * HomeRefreshAction. That action runs only while the weakly held fragment is alive.
 */
package com.fenrevik.aiyum.page.home;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * Completion for refreshing cards.
 */
public final class HomeRefreshCompletion implements BiConsumer {
    public final WeakReference fragmentRef;
    public final long requestId;
    public final long sequence;
    public final long epoch;
    public final CompletableFuture cardFuture;
    public final CompletableFuture poiFuture;
    public final String queryId;

    public HomeRefreshCompletion(WeakReference fragmentRef, long requestId, long sequence, long epoch, CompletableFuture cardFuture, CompletableFuture poiFuture, String queryId) {
        this.fragmentRef = fragmentRef;
        this.requestId = requestId;
        this.sequence = sequence;
        this.epoch = epoch;
        this.cardFuture = cardFuture;
        this.poiFuture = poiFuture;
        this.queryId = queryId;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        WeakReference weakReference = this.fragmentRef;
        long requestId = this.requestId;
        // obj is not used, since allOf carries no value; sequence becomes tabIndex (checked
        // against resumeCount) and epoch becomes tabId (checked against requestGeneration).
        HomeRefreshAction action = new HomeRefreshAction(requestId, (Throwable) obj2, this.sequence, this.epoch, this.cardFuture, this.poiFuture, this.queryId);
        ThreadUtil.runWhenFragmentAlive(weakReference, action);
    }
}
