/*
 * Reads a UserInfoDTO and a list from two futures with blocking get calls. It posts them together
 * to a VerifyFunc through ThreadUtil.runWhenFragmentAlive. If either read throws, the exception
 * goes instead to a MultiEventHandler built with it and 4.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class UserInfoJoinConsumer implements Consumer<Void> {
    public final CompletableFuture userInfoFuture;
    public final CompletableFuture listFuture;
    public final WeakReference activityRef;

    public UserInfoJoinConsumer(CompletableFuture userInfoFuture, CompletableFuture listFuture, WeakReference activityRef) {
        this.userInfoFuture = userInfoFuture;
        this.listFuture = listFuture;
        this.activityRef = activityRef;
    }

    @Override
    public final void accept(Void aVoid) {
        try {
            // get blocks until its future finishes. A future that failed or was cancelled throws
            // here, so the list is never read and the catch below takes over.
            UserInfoDTO userInfoDTO = (UserInfoDTO) this.userInfoFuture.get();
            List mealLogList = (List) this.listFuture.get();
            ThreadUtil.runWhenFragmentAlive(this.activityRef, new com.meituan.passport.yoda.VerifyFunc(userInfoDTO, mealLogList));
        } catch (Exception e) {
            ThreadUtil.runWhenFragmentAlive(this.activityRef, new com.meituan.passport.yoda.MultiEventHandler(e, 4));
        }
    }
}
