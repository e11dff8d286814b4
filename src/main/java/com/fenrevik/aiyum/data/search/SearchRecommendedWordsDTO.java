/*
 * Holds one recommended search word: the keyword together with a color string, an iconType code, a
 * tag and a type code. SearchStartupDTO keeps a list of these.
 */
package com.fenrevik.aiyum.data.search;

import org.jetbrains.annotations.Nullable;

public final class SearchRecommendedWordsDTO
{

    /**
     * The color is kept as raw text; no format is parsed or checked here.
     */
    @Nullable
    private String color;
    @Nullable
    private Integer iconType;
    @Nullable
    private String keyword;
    @Nullable
    private String tag;
    /**
     * iconType and type are boxed codes whose values this class does not interpret, and both start
     * null.
     */
    @Nullable
    private Integer type;

    @Nullable
    public final String getColor()
    {
        return this.color;
    }

    @Nullable
    public final Integer getIconType()
    {
        return this.iconType;
    }

    @Nullable
    public final String getKeyword()
    {
        return this.keyword;
    }

    @Nullable
    public final String getTag()
    {
        return this.tag;
    }

    @Nullable
    public final Integer getType()
    {
        return this.type;
    }

    public final void setColor(@Nullable String color)
    {
        this.color = color;
    }

    public final void setIconType(@Nullable Integer iconType)
    {
        this.iconType = iconType;
    }

    public final void setKeyword(@Nullable String keyword)
    {
        this.keyword = keyword;
    }

    public final void setTag(@Nullable String tag)
    {
        this.tag = tag;
    }

    public final void setType(@Nullable Integer type)
    {
        this.type = type;
    }

}
