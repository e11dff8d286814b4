/*
 * Carries four nullable strings, an icon, a jump URL, a rank id and rank text, as a mutable bean;
 * SearchRelatedPoiDTO refers to it through its poiRankInfo field. Every field starts null, and
 * each setter stores its argument as given, with no checking or trimming.
 */
package com.fenrevik.aiyum.data.search;

import org.jetbrains.annotations.Nullable;

public final class PoiRankInfoDTO
{

    @Nullable
    private String icon;
    @Nullable
    private String jumpUrl;
    @Nullable
    private String rankId;
    @Nullable
    private String rankText;

    @Nullable
    public final String getIcon()
    {
        return this.icon;
    }

    @Nullable
    public final String getJumpUrl()
    {
        return this.jumpUrl;
    }

    @Nullable
    public final String getRankId()
    {
        return this.rankId;
    }

    @Nullable
    public final String getRankText()
    {
        return this.rankText;
    }

    public final void setIcon(@Nullable String icon)
    {
        this.icon = icon;
    }

    /**
     * The URL is kept as raw text; nothing here parses or validates it.
     */
    public final void setJumpUrl(@Nullable String jumpUrl)
    {
        this.jumpUrl = jumpUrl;
    }

    public final void setRankId(@Nullable String rankId)
    {
        this.rankId = rankId;
    }

    public final void setRankText(@Nullable String rankText)
    {
        this.rankText = rankText;
    }

}
