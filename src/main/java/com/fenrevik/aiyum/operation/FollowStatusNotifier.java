/*
 * Broadcasts one user's new follow status to each listener that MainThreadRunner still holds, then
 * logs the update. The listener references are weak, so cleared ones are pruned from the shared
 * list before the loop runs.
 */
package com.fenrevik.aiyum.operation;

import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public final class FollowStatusNotifier implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final String userId;

    public final FollowStatusType newStatus;

    public FollowStatusNotifier(String userId, FollowStatusType newStatus) {
        this.userId = userId;
        this.newStatus = newStatus;
    }

    @Override
    public final kotlin.Unit invoke() {
        String userId = this.userId;
        FollowStatusType newStatus = this.newStatus;
        Objects.requireNonNull(MainThreadRunner.INSTANCE);
        ArrayList listeners = MainThreadRunner.INSTANCE.getListenerRefs();
        // This removal changes the shared list itself, so the cleared entries stay gone for later
        // broadcasts too.
        kotlin.collections.CollectionsKt.removeAll(listeners, WeakRefClearedPredicate.INSTANCE);
        for (WeakReference reference : (ArrayList<WeakReference>) listeners) {
            FollowStatusListener followStatusListener = (FollowStatusListener) reference.get();
            // A referent can still be collected between the pruning and this get, so null is
            // checked again.
            if (followStatusListener != null) {
                followStatusListener.onFollowStatusChanged(userId, newStatus);
            }
        }
        LogHelper.log("FollowStateUpdateManager", "update(with: " + userId + ", newStatus: " + newStatus + ")");
        return kotlin.Unit.INSTANCE;
    }
}
