/*
 * Holds the user card of a search, used as SearchExtraInfoDTO's searchRelatedUser: avatar,
 * followStatus code, honors and tags lists, an influenceScore string, introduction, name, an
 * isSelf flag, a theme color and a yumUserId. Alongside these it keeps _localFollowState, a
 * FollowToggleTask reference that only its own getter and setter touch. No code here reads
 * followStatus to fill that state, and setting the state does not change followStatus.
 */
package com.fenrevik.aiyum.data.search;

import com.fenrevik.aiyum.operation.FollowToggleTask;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchRelatedUserDTO
{

    @Nullable
    private String avatarUrl;
    @Nullable
    private Integer followStatus;
    /**
     * honors and tags are separate lists stored by reference, so a caller that edits a list after
     * setting it changes what the getter returns.
     */
    @Nullable
    private List<String> honors;
    /**
     * influenceScore is stored as a string, so no numeric format is enforced.
     */
    @Nullable
    private String influenceScore;
    @Nullable
    private String introduction;
    @Nullable
    private String name;
    /**
     * This flag is boxed and nullable and is reached through isSelf() and setSelf(). Using it in a
     * condition while null throws NullPointerException.
     */
    @Nullable
    private Boolean isSelf;
    @Nullable
    private List<String> tags;
    @Nullable
    private String themeColor;
    @Nullable
    private String yumUserId;
    /**
     * 本地化的关注状态
     */
    @Nullable
    private FollowToggleTask _localFollowState = null;

    @Nullable
    public final String getAvatarUrl()
    {
        return this.avatarUrl;
    }

    @Nullable
    public final Integer getFollowStatus()
    {
        return this.followStatus;
    }

    @Nullable
    public final List<String> getHonors()
    {
        return this.honors;
    }

    @Nullable
    public final String getInfluenceScore()
    {
        return this.influenceScore;
    }

    @Nullable
    public final String getIntroduction()
    {
        return this.introduction;
    }

    @Nullable
    public final String getName()
    {
        return this.name;
    }

    @Nullable
    public final List<String> getTags()
    {
        return this.tags;
    }

    @Nullable
    public final String getThemeColor()
    {
        return this.themeColor;
    }

    @Nullable
    public final String getYumUserId()
    {
        return this.yumUserId;
    }

    public final void setAvatarUrl(@Nullable String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

    public final void setFollowStatus(@Nullable Integer followStatus)
    {
        this.followStatus = followStatus;
    }

    public final void setHonors(@Nullable List<String> honors)
    {
        this.honors = honors;
    }

    public final void setInfluenceScore(@Nullable String influenceScore)
    {
        this.influenceScore = influenceScore;
    }

    public final void setIntroduction(@Nullable String introduction)
    {
        this.introduction = introduction;
    }

    public final void setName(@Nullable String name)
    {
        this.name = name;
    }

    @Nullable
    public final Boolean isSelf()
    {
        return this.isSelf;
    }

    public final void setSelf(@Nullable Boolean self)
    {
        this.isSelf = self;
    }

    public final void setTags(@Nullable List<String> tags)
    {
        this.tags = tags;
    }

    public final void setThemeColor(@Nullable String themeColor)
    {
        this.themeColor = themeColor;
    }

    public final void setYumUserId(@Nullable String yumUserId)
    {
        this.yumUserId = yumUserId;
    }

    @Nullable
    public final FollowToggleTask get_localFollowState()
    {
        return this._localFollowState;
    }

    /**
     * Replaces the local state outright. Passing null clears it, and get_localFollowState then
     * returns null until it is set again.
     */
    public final void set_localFollowState(@Nullable FollowToggleTask _localFollowState)
    {
        this._localFollowState = _localFollowState;
    }
}
