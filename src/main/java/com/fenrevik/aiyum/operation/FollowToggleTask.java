/*
 * Keeps a user's follow status in a shared state cache keyed by target id and turns a
 * follow-button click into the right request. If the current status counts as followed, a dialog
 * must confirm before the unfollow (type 2) is sent. Otherwise a follow (type 1) is sent at once.
 * Both paths give their result callback this task and the status from before the click.
 */
package com.fenrevik.aiyum.operation;

import android.content.Context;

import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog;

public final class FollowToggleTask extends SharedStateHolder<String, FollowStatusType> {
    public static final SharedStateHolder.CacheRegistry<String, FollowStatusType> cache = new SharedStateHolder.CacheRegistry<>();

    public final String userName;

    public FollowToggleTask(String targetId, String userName, FollowStatusType currentStatus) {
        super(targetId, currentStatus);
        this.userName = userName;
    }

    @Override
    public final SharedStateHolder.CacheRegistry<String, FollowStatusType> cache() {
        return cache;
    }

    public final void onFollowClicked(Context context) {
        // The state must already hold a status, because a null value would throw on the next line.
        FollowStatusType followStatusType = state.getValue();
        if (followStatusType.isFollowed()) {
            String targetId = this.key;
            String name = this.userName;
            FollowConfirmAction followConfirmAction = new FollowConfirmAction(targetId, new UnfollowCallback(this, followStatusType));
            YumConfirmDialog.showConfirm(context, "不再关注 " + name + "?", "取消", "不再关注", -16777216, -65536, followConfirmAction);
            return;
        }
        FollowOperation.followOrUnfollow(1, this.key, new ContextFollowCallback(this, context, followStatusType));
    }
}
