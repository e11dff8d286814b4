/*
 * Receives follow-status changes for one user, passes the new value to the row and stores it on
 * the user, so a later bind, which reads user.followStatus, shows the same state.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.data.UserInfoDTO;

import io.reactivex.functions.Consumer;

public final class FollowStatusConsumer implements Consumer<FollowStatusType> {
    public final FansItemView row;
    public final UserInfoDTO user;
    public FollowStatusConsumer(FansItemView r, UserInfoDTO u) {
        row = r;
        user = u;
    }

    @Override
    public void accept(FollowStatusType followStatusType) {
        row.updateFollowStatus(followStatusType.getValue());
        user.followStatus = followStatusType.getValue();
    }
}
