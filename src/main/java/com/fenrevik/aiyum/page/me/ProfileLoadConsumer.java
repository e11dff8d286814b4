/*
 * Receives a Void signal and ignores it, then reads four futures (user info, follow list, collect
 * list, published-note info) with get(). On success, it hands all four results, with isOwner and
 * sourceType, to a UserInfoUpdateCallback. On any exception, it hands a toast action instead. Both
 * paths go through ThreadUtil.runWhenFragmentAlive with the weak fragment reference.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.data.UserPublishNoteInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Reads the finished profile futures and posts the result, or the failure, to the target.
 */
public final class ProfileLoadConsumer implements Consumer<Void> {
    /**
     * A weak reference, so a pending load does not keep the fragment reachable.
     */
    public final WeakReference targetRef;
    public final boolean isOwner;
    public final CompletableFuture userInfoFuture;
    public final CompletableFuture followListFuture;
    public final CompletableFuture collectListFuture;
    public final CompletableFuture noteInfoFuture;
    /**
     * Passed through unchanged to UserInfoUpdateCallback.
     */
    public final int sourceType;

    public ProfileLoadConsumer(
            CompletableFuture userInfoFuture,
            CompletableFuture followListFuture,
            CompletableFuture collectListFuture,
            CompletableFuture noteInfoFuture,
            WeakReference targetRef,
            boolean isOwner,
            int sourceType) {
        this.userInfoFuture = userInfoFuture;
        this.followListFuture = followListFuture;
        this.collectListFuture = collectListFuture;
        this.noteInfoFuture = noteInfoFuture;
        this.targetRef = targetRef;
        this.isOwner = isOwner;
        this.sourceType = sourceType;
    }

    @Override
    public void accept(Void ignored) {
        // get() blocks until each future completes. If any future completed exceptionally, get
        // throws ExecutionException, and the catch path runs, so no partial result is delivered; a
        // failed cast also lands in the catch.
        try {
            UserInfoDTO user = (UserInfoDTO) userInfoFuture.get();
            List followIds = (List) followListFuture.get();
            List collectIds = (List) collectListFuture.get();
            UserPublishNoteInfoDTO notes = (UserPublishNoteInfoDTO) noteInfoFuture.get();

            ThreadUtil.runWhenFragmentAlive(targetRef, new UserInfoUpdateCallback(
                    isOwner, user, notes, followIds, collectIds, sourceType));
        } catch (Exception e) {
            // A failed load only tells the user; the page keeps what it showed.
            ThreadUtil.runWhenFragmentAlive(targetRef, fragment -> ((MeFragment) fragment).showToast("网络异常，请稍候重试。"));
        }
    }
}
