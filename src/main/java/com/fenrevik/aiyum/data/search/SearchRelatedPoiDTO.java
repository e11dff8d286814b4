/*
 * Collects what a search holds about one POI: its id, name, image, category and icon, price,
 * distance and location text, lat and lng coordinates, note and epicure counts, a quoteSource code
 * and a recommend reason. It also nests PoiInteractionDTO, PoiRankInfoDTO, SpoonInfoDTO,
 * AuthorInfoDTO and UserPoiMatchDTO objects. All nineteen fields are nullable and start null, and
 * the setters store their arguments unchanged, so partly filled objects are normal. QuerySearchDTO
 * holds one of these as poiInfo.
 */
package com.fenrevik.aiyum.data.search;

import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.data.SpoonInfoDTO;

import org.jetbrains.annotations.Nullable;

/**
 * 搜索场景使用的 POI DTO。
 */
public final class SearchRelatedPoiDTO
{

    /**
     * avgPrice is text, not a number, so callers get it in whatever form it was set, and any
     * arithmetic needs parsing elsewhere.
     */
    @Nullable
    private String avgPrice;
    @Nullable
    private String category;
    @Nullable
    private String categoryIcon;
    /**
     * distance is also a string. This class computes nothing from lat and lng, so distance and the
     * coordinates are set independently and need not agree.
     */
    @Nullable
    private String distance;
    @Nullable
    private Integer epicureCount;
    /**
     * lat and lng are separate boxed Doubles, so one can be null while the other is set; unboxing
     * a null one throws NullPointerException.
     */
    @Nullable
    private Double lat;
    @Nullable
    private Double lng;
    @Nullable
    private String location;
    /**
     * noteCount and epicureCount are boxed counts with no range check here.
     */
    @Nullable
    private Integer noteCount;
    @Nullable
    private String poiId;
    @Nullable
    private String poiImg;
    @Nullable
    private PoiInteractionDTO poiInteractionInfo;
    @Nullable
    private String poiName;
    @Nullable
    private PoiRankInfoDTO poiRankInfo;
    /**
     * quoteSource is an integer code whose values this class does not interpret.
     */
    @Nullable
    private Integer quoteSource;
    @Nullable
    private String recommendReason;
    @Nullable
    private SpoonInfoDTO spoonInfo;
    /**
     * userInfo uses AuthorInfoDTO, a different type from the UserPoiMatchDTO held in userPoiMatch,
     * and both may be present at once.
     */
    @Nullable
    private AuthorInfoDTO userInfo;
    /**
     * userPoiMatch in turn nests a PoiMatchScoreDTO and its own SpoonInfoDTO, which is separate
     * from this object's spoonInfo.
     */
    @Nullable
    private UserPoiMatchDTO userPoiMatch;

    @Nullable
    public final String getAvgPrice()
    {
        return this.avgPrice;
    }

    @Nullable
    public final String getCategory()
    {
        return this.category;
    }

    @Nullable
    public final String getCategoryIcon()
    {
        return this.categoryIcon;
    }

    @Nullable
    public final String getDistance()
    {
        return this.distance;
    }

    @Nullable
    public final Integer getEpicureCount()
    {
        return this.epicureCount;
    }

    @Nullable
    public final Double getLat()
    {
        return this.lat;
    }

    @Nullable
    public final Double getLng()
    {
        return this.lng;
    }

    @Nullable
    public final String getLocation()
    {
        return this.location;
    }

    @Nullable
    public final Integer getNoteCount()
    {
        return this.noteCount;
    }

    @Nullable
    public final String getPoiId()
    {
        return this.poiId;
    }

    @Nullable
    public final String getPoiImg()
    {
        return this.poiImg;
    }

    @Nullable
    public final PoiInteractionDTO getPoiInteractionInfo()
    {
        return this.poiInteractionInfo;
    }

    @Nullable
    public final String getPoiName()
    {
        return this.poiName;
    }

    @Nullable
    public final PoiRankInfoDTO getPoiRankInfo()
    {
        return this.poiRankInfo;
    }

    @Nullable
    public final Integer getQuoteSource()
    {
        return this.quoteSource;
    }

    @Nullable
    public final String getRecommendReason()
    {
        return this.recommendReason;
    }

    @Nullable
    public final SpoonInfoDTO getSpoonInfo()
    {
        return this.spoonInfo;
    }

    @Nullable
    public final AuthorInfoDTO getUserInfo()
    {
        return this.userInfo;
    }

    @Nullable
    public final UserPoiMatchDTO getUserPoiMatch()
    {
        return this.userPoiMatch;
    }

    public final void setAvgPrice(@Nullable String avgPrice)
    {
        this.avgPrice = avgPrice;
    }

    public final void setCategory(@Nullable String category)
    {
        this.category = category;
    }

    public final void setCategoryIcon(@Nullable String categoryIcon)
    {
        this.categoryIcon = categoryIcon;
    }

    public final void setDistance(@Nullable String distance)
    {
        this.distance = distance;
    }

    public final void setEpicureCount(@Nullable Integer epicureCount)
    {
        this.epicureCount = epicureCount;
    }

    public final void setLat(@Nullable Double lat)
    {
        this.lat = lat;
    }

    public final void setLng(@Nullable Double lng)
    {
        this.lng = lng;
    }

    public final void setLocation(@Nullable String location)
    {
        this.location = location;
    }

    public final void setNoteCount(@Nullable Integer noteCount)
    {
        this.noteCount = noteCount;
    }

    public final void setPoiId(@Nullable String poiId)
    {
        this.poiId = poiId;
    }

    public final void setPoiImg(@Nullable String poiImg)
    {
        this.poiImg = poiImg;
    }

    /**
     * Setters for nested objects keep the reference itself, so changes made later to that object
     * show through the matching getter.
     */
    public final void setPoiInteractionInfo(@Nullable PoiInteractionDTO poiInteractionInfo)
    {
        this.poiInteractionInfo = poiInteractionInfo;
    }

    public final void setPoiName(@Nullable String poiName)
    {
        this.poiName = poiName;
    }

    public final void setPoiRankInfo(@Nullable PoiRankInfoDTO poiRankInfo)
    {
        this.poiRankInfo = poiRankInfo;
    }

    public final void setQuoteSource(@Nullable Integer quoteSource)
    {
        this.quoteSource = quoteSource;
    }

    public final void setRecommendReason(@Nullable String recommendReason)
    {
        this.recommendReason = recommendReason;
    }

    public final void setSpoonInfo(@Nullable SpoonInfoDTO spoonInfo)
    {
        this.spoonInfo = spoonInfo;
    }

    public final void setUserInfo(@Nullable AuthorInfoDTO userInfo)
    {
        this.userInfo = userInfo;
    }

    public final void setUserPoiMatch(@Nullable UserPoiMatchDTO userPoiMatch)
    {
        this.userPoiMatch = userPoiMatch;
    }
}
