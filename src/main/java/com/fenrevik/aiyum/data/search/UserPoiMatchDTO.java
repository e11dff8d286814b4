/*
 * Holds user-and-POI match data, kept by SearchRelatedPoiDTO as userPoiMatch. It carries the
 * user's avatar, name and yumUserId, a historyNoteCount, a noteStatus code, a nested
 * PoiMatchScoreDTO and a SpoonInfoDTO. Fields are nullable and set independently, so callers must
 * check each one before use.
 */
package com.fenrevik.aiyum.data.search;

import com.fenrevik.aiyum.data.SpoonInfoDTO;

import org.jetbrains.annotations.Nullable;

public final class UserPoiMatchDTO
{

    @Nullable
    private String avatarUrl;
    /**
     * This is a boxed count, and null means it was never set; unboxing it then throws
     * NullPointerException.
     */
    @Nullable
    private Integer historyNoteCount;
    @Nullable
    private Integer noteStatus;
    /**
     * Reaching the score takes two null checks, first this field and then PoiMatchScoreDTO's own
     * matchScore, since either can be null.
     */
    @Nullable
    private PoiMatchScoreDTO poiMatchScore;
    /**
     * This SpoonInfoDTO is separate from the spoonInfo field of the enclosing SearchRelatedPoiDTO,
     * so setting one does not change the other.
     */
    @Nullable
    private SpoonInfoDTO spoonInfo;
    @Nullable
    private String userName;
    @Nullable
    private String yumUserId;

    @Nullable
    public final String getAvatarUrl()
    {
        return this.avatarUrl;
    }

    @Nullable
    public final Integer getHistoryNoteCount()
    {
        return this.historyNoteCount;
    }

    @Nullable
    public final Integer getNoteStatus()
    {
        return this.noteStatus;
    }

    @Nullable
    public final PoiMatchScoreDTO getPoiMatchScore()
    {
        return this.poiMatchScore;
    }

    @Nullable
    public final SpoonInfoDTO getSpoonInfo()
    {
        return this.spoonInfo;
    }

    @Nullable
    public final String getUserName()
    {
        return this.userName;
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

    public final void setHistoryNoteCount(@Nullable Integer historyNoteCount)
    {
        this.historyNoteCount = historyNoteCount;
    }

    public final void setNoteStatus(@Nullable Integer noteStatus)
    {
        this.noteStatus = noteStatus;
    }

    public final void setPoiMatchScore(@Nullable PoiMatchScoreDTO poiMatchScore)
    {
        this.poiMatchScore = poiMatchScore;
    }

    public final void setSpoonInfo(@Nullable SpoonInfoDTO spoonInfo)
    {
        this.spoonInfo = spoonInfo;
    }

    public final void setUserName(@Nullable String userName)
    {
        this.userName = userName;
    }

    public final void setYumUserId(@Nullable String yumUserId)
    {
        this.yumUserId = yumUserId;
    }

}
