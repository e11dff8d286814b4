/*
 * Author data with helpers that read the integer followStatus either as a FollowStatusType or as a
 * followed check.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.NonNull;

import java.util.List;

public class AuthorInfoDTO {
    public String avatarUrl;
    public String certification;
    public String certificationUrl;
    public Integer followStatus;
    public String identityType;
    public String name;
    public Integer status;
    public String title;
    public List<UserTagDTO> userTags;
    public String yumUserId;

    @NonNull
    public static AuthorInfoDTO fromUser(@NonNull UserInfoDTO userInfoDTO) {
        AuthorInfoDTO authorInfoDTO = new AuthorInfoDTO();
        authorInfoDTO.yumUserId = userInfoDTO.yumUserId;
        authorInfoDTO.name = userInfoDTO.name;
        authorInfoDTO.avatarUrl = userInfoDTO.avatarUrl;
        authorInfoDTO.status = userInfoDTO.status;
        authorInfoDTO.identityType = userInfoDTO.identityType;
        authorInfoDTO.certificationUrl = userInfoDTO.certificationUrl;
        authorInfoDTO.certification = userInfoDTO.certification;
        authorInfoDTO.userTags = userInfoDTO.userTags;
        authorInfoDTO.followStatus = userInfoDTO.followStatus;
        return authorInfoDTO;
    }

    /**
     * A null status gives UNFOLLOWED here, while unknown numbers go through fromValue and give
     * BOTH_UNFOLLOWED.
     */
    public FollowStatusType getFollowStatusType() {
        if (this.followStatus == null) {
            return FollowStatusType.UNFOLLOWED;
        }
        return FollowStatusType.fromValue(this.followStatus.intValue());
    }

    /**
     * Tests the raw values 1 and 3 (FOLLOWED and MUTUAL) directly, so a null status is false.
     */
    public boolean isFollowed() {
        return this.followStatus != null && (this.followStatus.intValue() == 1 || this.followStatus.intValue() == 3);
    }
}
