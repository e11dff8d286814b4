/*
 * Holds one search suggestion: keyword, type, icon URL, jumperUrl, distance and location text, poi
 * and spoon counts, a wishStatus code and a yumCategory. All ten fields are nullable and start
 * null. Setters assign directly and getters return the stored value, so which fields are present
 * depends only on what the caller set.
 */
package com.fenrevik.aiyum.data.search;

import org.jetbrains.annotations.Nullable;

public final class SearchSuggestionDTO
{

    /**
     * distance is a string kept as given; nothing here converts units or parses a number.
     */
    @Nullable
    private String distance;
    @Nullable
    private String iconUrl;
    @Nullable
    private String jumperUrl;
    @Nullable
    private String keyword;
    @Nullable
    private String location;
    /**
     * poiCount and spoonCount are boxed and may be null. Unboxing either one while unset, for
     * example in poiCount > 0, throws NullPointerException.
     */
    @Nullable
    private Integer poiCount;
    @Nullable
    private Integer spoonCount;
    /**
     * type is free text here, unlike the Integer type in SearchRecommendedWordsDTO, so comparisons
     * must use string equality.
     */
    @Nullable
    private String type;
    /**
     * wishStatus is an integer code whose values this class does not interpret.
     */
    @Nullable
    private Integer wishStatus;
    @Nullable
    private String yumCategory;

    @Nullable
    public final String getDistance()
    {
        return this.distance;
    }

    @Nullable
    public final String getIconUrl()
    {
        return this.iconUrl;
    }

    @Nullable
    public final String getJumperUrl()
    {
        return this.jumperUrl;
    }

    @Nullable
    public final String getKeyword()
    {
        return this.keyword;
    }

    @Nullable
    public final String getLocation()
    {
        return this.location;
    }

    @Nullable
    public final Integer getPoiCount()
    {
        return this.poiCount;
    }

    @Nullable
    public final Integer getSpoonCount()
    {
        return this.spoonCount;
    }

    @Nullable
    public final String getType()
    {
        return this.type;
    }

    @Nullable
    public final Integer getWishStatus()
    {
        return this.wishStatus;
    }

    @Nullable
    public final String getYumCategory()
    {
        return this.yumCategory;
    }

    public final void setDistance(@Nullable String distance)
    {
        this.distance = distance;
    }

    public final void setIconUrl(@Nullable String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public final void setJumperUrl(@Nullable String jumperUrl)
    {
        this.jumperUrl = jumperUrl;
    }

    public final void setKeyword(@Nullable String keyword)
    {
        this.keyword = keyword;
    }

    public final void setLocation(@Nullable String location)
    {
        this.location = location;
    }

    public final void setPoiCount(@Nullable Integer poiCount)
    {
        this.poiCount = poiCount;
    }

    public final void setSpoonCount(@Nullable Integer spoonCount)
    {
        this.spoonCount = spoonCount;
    }

    public final void setType(@Nullable String type)
    {
        this.type = type;
    }

    public final void setWishStatus(@Nullable Integer wishStatus)
    {
        this.wishStatus = wishStatus;
    }

    public final void setYumCategory(@Nullable String yumCategory)
    {
        this.yumCategory = yumCategory;
    }

}
