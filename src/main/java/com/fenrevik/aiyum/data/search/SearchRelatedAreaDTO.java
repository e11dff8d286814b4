/*
 * Describes an area tied to a search, with its name, a poi count and a poi id, and is nested in
 * SearchExtraInfoDTO as searchRelatedArea.
 */
package com.fenrevik.aiyum.data.search;

import org.jetbrains.annotations.Nullable;

public final class SearchRelatedAreaDTO
{

    @Nullable
    private String areaName;
    /**
     * This boxed count may be null, and nothing here rejects negative values.
     */
    @Nullable
    private Integer poiCount;
    @Nullable
    private String poiId;

    @Nullable
    public final String getAreaName()
    {
        return this.areaName;
    }

    @Nullable
    public final Integer getPoiCount()
    {
        return this.poiCount;
    }

    @Nullable
    public final String getPoiId()
    {
        return this.poiId;
    }

    public final void setAreaName(@Nullable String areaName)
    {
        this.areaName = areaName;
    }

    public final void setPoiCount(@Nullable Integer poiCount)
    {
        this.poiCount = poiCount;
    }

    public final void setPoiId(@Nullable String poiId)
    {
        this.poiId = poiId;
    }

}
