/*
 * Sends follow and unfollow requests and works out the follow status that a toggle leads to.
 */
package com.fenrevik.aiyum.operation;

import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.HashMap;

public final class FollowOperation {

    public interface FollowResultListener {
        void onResult(boolean success);
    }

    /**
     * Builds a form map from the operation type as a decimal string and the target id, then
     * enqueues the call without blocking. In this code 1 is sent to follow and 2 to unfollow, and
     * the result reaches the listener through FollowCallback.
     */
    public static void followOrUnfollow(int i, String str, FollowResultListener followResultListener) {
        FollowService followService = YumNetworkService.create(FollowService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("operationType", String.valueOf(i));
        map.put("targetYumUserId", str);
        followService.followOrUnfollow(map).enqueue(new FollowCallback(followResultListener));
    }

    // Maps a status to the one it becomes after a follow toggle
    public static FollowStatusType resolveStatus(FollowStatusType followStatusType) {
        // The statuses swap in pairs: BOTH_UNFOLLOWED and FOLLOWED turn into each other, as do
        // UNFOLLOWED and MUTUAL; any other value, null included, becomes FOLLOWED.
        return followStatusType == FollowStatusType.BOTH_UNFOLLOWED ? FollowStatusType.FOLLOWED
                : followStatusType == FollowStatusType.FOLLOWED ? FollowStatusType.BOTH_UNFOLLOWED
                : followStatusType == FollowStatusType.UNFOLLOWED ? FollowStatusType.MUTUAL
                : followStatusType == FollowStatusType.MUTUAL ? FollowStatusType.UNFOLLOWED
                : FollowStatusType.FOLLOWED;
    }

}
