/*
 * Describes one entry of QuerySearchDTO's sugUserList: avatar, certification text and URL, follow
 * and general status codes, identity type, name, a note id, sugText, user tags and a yumUserId.
 * All eleven fields are nullable and begin null. Each setter assigns its argument directly, and
 * each getter returns the stored reference, so there is no validation or copying.
 */
package com.fenrevik.aiyum.data.search;

import com.fenrevik.aiyum.data.UserTagDTO;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class QuerySearchSugUserDTO
{

    @Nullable
    private String avatarUrl;
    @Nullable
    private String certification;
    @Nullable
    private String certificationUrl;
    /**
     * followStatus and status are boxed Integer codes whose values this class does not interpret;
     * unboxing either while null throws NullPointerException.
     */
    @Nullable
    private Integer followStatus;
    @Nullable
    private String identityType;
    @Nullable
    private String name;
    @Nullable
    private String noteId;
    @Nullable
    private Integer status;
    @Nullable
    private String sugText;
    /**
     * The wildcard type lets setUserTags accept a list of any UserTagDTO subtype without copying
     * it.
     */
    @Nullable
    private List<? extends UserTagDTO> userTags;
    @Nullable
    private String yumUserId;

    @Nullable
    public final String getAvatarUrl()
    {
        return this.avatarUrl;
    }

    @Nullable
    public final String getCertification()
    {
        return this.certification;
    }

    @Nullable
    public final String getCertificationUrl()
    {
        return this.certificationUrl;
    }

    @Nullable
    public final Integer getFollowStatus()
    {
        return this.followStatus;
    }

    @Nullable
    public final String getIdentityType()
    {
        return this.identityType;
    }

    @Nullable
    public final String getName()
    {
        return this.name;
    }

    @Nullable
    public final String getNoteId()
    {
        return this.noteId;
    }

    @Nullable
    public final Integer getStatus()
    {
        return this.status;
    }

    @Nullable
    public final String getSugText()
    {
        return this.sugText;
    }

    /**
     * The cast is unchecked and only changes the static type. The very list passed to setUserTags
     * is returned, and elements read from it are UserTagDTO values whether or not the list was
     * declared with a subtype.
     */
    @Nullable
    public final List<UserTagDTO> getUserTags()
    {
        return (List<UserTagDTO>) this.userTags;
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

    public final void setCertification(@Nullable String certification)
    {
        this.certification = certification;
    }

    public final void setCertificationUrl(@Nullable String certificationUrl)
    {
        this.certificationUrl = certificationUrl;
    }

    public final void setFollowStatus(@Nullable Integer followStatus)
    {
        this.followStatus = followStatus;
    }

    public final void setIdentityType(@Nullable String identityType)
    {
        this.identityType = identityType;
    }

    public final void setName(@Nullable String name)
    {
        this.name = name;
    }

    public final void setNoteId(@Nullable String noteId)
    {
        this.noteId = noteId;
    }

    public final void setStatus(@Nullable Integer status)
    {
        this.status = status;
    }

    public final void setSugText(@Nullable String sugText)
    {
        this.sugText = sugText;
    }

    public final void setUserTags(@Nullable List<? extends UserTagDTO> userTags)
    {
        this.userTags = userTags;
    }

    public final void setYumUserId(@Nullable String yumUserId)
    {
        this.yumUserId = yumUserId;
    }

}
