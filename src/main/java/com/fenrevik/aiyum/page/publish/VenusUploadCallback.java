/*
 * Kotlin callback for an upload result. invoke casts its argument to VenusResponseData, so any
 * other type throws. It then schedules ImageUploadCallback with the fragment, query and future on
 * the UI thread through ThreadUtil, and returns Unit at once without waiting for that work.
 */
package com.fenrevik.aiyum.page.publish;

import com.fenrevik.aiyum.feature.media.VenusResponseData;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VenusUploadCallback implements Function1 {
    public final NoteEditFragment owner;
    public final String query;
    public final CompletableFuture future;

    public VenusUploadCallback(NoteEditFragment owner, String query, CompletableFuture future) {
        this.owner = owner;
        this.query = query;
        this.future = future;
    }

    @Override
    public Object invoke(Object o) {
        ThreadUtil.runOnUiThread(new ImageUploadCallback(owner, query, (VenusResponseData)o, future));
        return Unit.INSTANCE;
    }
}
