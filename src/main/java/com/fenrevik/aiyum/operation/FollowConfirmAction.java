/*
 * Button handler for the unfollow confirmation dialog: the second button sends operation type 2
 * for the stored user id and passes the outcome on to the listener.
 */
package com.fenrevik.aiyum.operation;

import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;

public final class FollowConfirmAction implements YumConfirmDialog.ButtonCallback {

    public final String targetUserId;

    public final FollowOperation.FollowResultListener listener;

    public FollowConfirmAction(String targetUserId, FollowOperation.FollowResultListener listener) {
        this.targetUserId = targetUserId;
        this.listener = listener;
    }

    @Override
    public final void onFirstClick() {
    }

    @Override
    public final void onSecondClick() {
        FollowOperation.followOrUnfollow(2, this.targetUserId, this.listener);
    }
}
