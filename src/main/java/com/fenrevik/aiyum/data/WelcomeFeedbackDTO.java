/*
 * Carries one welcome feedback entry: operators, action type, title, body, counts, and an optional
 * POI name and ID. Every field is nullable. likeCount and followerCount are strings, while
 * noteCount and wishlistCount are boxed integers.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.Nullable;

import java.util.List;

public class WelcomeFeedbackDTO {
    /**
     * 操作者用户信息列表
     */
    @Nullable
    public List<WelcomeFeedbackOperatorDTO> operatorInfos;
    @Nullable
    public Integer actionType;
    @Nullable
    public String body;
    @Nullable
    public String title;

    @Nullable
    public String likeCount;

    @Nullable
    public String followerCount;

    @Nullable
    public Integer noteCount;
    @Nullable
    public Integer wishlistCount;

    @Nullable
    public String poiName;
    @Nullable
    public String poiId;

}
