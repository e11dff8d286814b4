/*
 * Groups one query search result: a nested SearchRelatedPoiDTO, a sugPoiTag string, a sugUserCount
 * and a sugUserList of QuerySearchSugUserDTO entries. Each part is nullable and set on its own.
 */
package com.fenrevik.aiyum.data.search;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class QuerySearchDTO
{

    @Nullable
    private SearchRelatedPoiDTO poiInfo;
    @Nullable
    private String sugPoiTag;
    /**
     * The count is stored apart from the list, and nothing here keeps it equal to sugUserList's
     * size, so the two can differ.
     */
    @Nullable
    private Integer sugUserCount;
    @Nullable
    private List<QuerySearchSugUserDTO> sugUserList;

    @Nullable
    public final SearchRelatedPoiDTO getPoiInfo()
    {
        return this.poiInfo;
    }

    @Nullable
    public final String getSugPoiTag()
    {
        return this.sugPoiTag;
    }

    @Nullable
    public final Integer getSugUserCount()
    {
        return this.sugUserCount;
    }

    @Nullable
    public final List<QuerySearchSugUserDTO> getSugUserList()
    {
        return this.sugUserList;
    }

    public final void setPoiInfo(@Nullable SearchRelatedPoiDTO poiInfo)
    {
        this.poiInfo = poiInfo;
    }

    public final void setSugPoiTag(@Nullable String sugPoiTag)
    {
        this.sugPoiTag = sugPoiTag;
    }

    public final void setSugUserCount(@Nullable Integer sugUserCount)
    {
        this.sugUserCount = sugUserCount;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getSugUserList.
     */
    public final void setSugUserList(@Nullable List<QuerySearchSugUserDTO> sugUserList)
    {
        this.sugUserList = sugUserList;
    }

}
