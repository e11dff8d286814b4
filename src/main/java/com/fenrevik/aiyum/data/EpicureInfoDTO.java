/*
 * Profile data for a user, with the same follow-status helpers as AuthorInfoDTO and a client-side
 * follow toggle object.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.operation.FollowToggleTask;

import java.util.List;

public class EpicureInfoDTO {
    public String avatarUrl;
    public FollowToggleTask _localFollowState;
    public Integer followStatus;
    public List<String> honors;
    public Long id;
    public String influenceScore;
    public String introduction;
    public Boolean isSelf;
    public String name;
    public List<String> tags;
    public String themeColor;
    public String yumUserId;

    /**
     * A null status gives UNFOLLOWED, and unknown numbers give BOTH_UNFOLLOWED through fromValue.
     */
    public FollowStatusType getFollowStatusType() {
        if (this.followStatus == null) {
            return FollowStatusType.UNFOLLOWED;
        }
        return FollowStatusType.fromValue(this.followStatus.intValue());
    }

    /**
     * True only for the raw values 1 and 3, so null is false.
     */
    public boolean isFollowed() {
        return this.followStatus != null && (this.followStatus.intValue() == 1 || this.followStatus.intValue() == 3);
    }
}
