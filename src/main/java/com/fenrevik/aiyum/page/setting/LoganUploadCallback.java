/*
 * Bridges a Logan upload completion into a CompletableFuture: when Logan calls a(), the held
 * future is completed with true, and nothing here ever completes it with false.
 */
package com.fenrevik.aiyum.page.setting;

import com.dianping.networklog.Logan;

import java.util.concurrent.CompletableFuture;

public final class LoganUploadCallback implements Logan.a {
    public LoganUploadCallback(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public final void a() {
        CompletableFuture future = this.future;
        int defaultValue = LoganUploadActivity.DEFAULT_VALUE;
        future.complete(Boolean.valueOf(true));
    }

    public final CompletableFuture future;
}
