/*
 * RxJava consumer that applies a new follow status to an author. It stores the status on the
 * author object and updates the activity's follow button to match.
 */
package com.fenrevik.aiyum.page.note;

import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.FollowStatusType;

import io.reactivex.functions.Consumer;

public final class FollowStatusConsumer implements Consumer {
    public final AuthorInfoDTO authorInfo;
    public final NoteDetailActivity activity;

    @Override
    public final void accept(Object value) {
        FollowStatusType followStatusType = (FollowStatusType) value;
        // A null status changes nothing, so the author record and the button stay as they were.
        if (followStatusType != null) {
            // The author object is updated as well as the button, so later reads of followStatus
            // agree with what is shown.
            this.authorInfo.followStatus = followStatusType.getValue();
            this.activity.updateFollowButton(followStatusType.getValue());
        }

    }

    public FollowStatusConsumer(AuthorInfoDTO authorInfo, NoteDetailActivity activity) {
        this.authorInfo = authorInfo;
        this.activity = activity;
    }
}
