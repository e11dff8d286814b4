/*
 * Holds pins grouped at one aggregation level, with region, city and district lists of
 * PinAggregationDTO, the raw pins, a published total and a radius limit. The level is stored as a
 * raw string and is mapped to an AggregationLevel value on each read, so the stored string stays
 * exactly as set. Every field is nullable, and the setters assign without checks.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserMapPinAggregationDTO {
    @Nullable
    private String aggregationLevel;

    @Nullable
    private List<PinAggregationDTO> cityList;

    @Nullable
    private List<PinAggregationDTO> districtList;

    /**
     * Stored with a wildcard so setPins accepts a list of any MapPinDTO subtype.
     */
    @Nullable
    private List<? extends MapPinDTO> pins;

    @Nullable
    private Integer publishTotalCount;

    @Nullable
    private Integer radiusLimit;

    @Nullable
    private List<PinAggregationDTO> regionList;

    @Nullable
    public final String getAggregationLevel() {
        return this.aggregationLevel;
    }

    /**
     * Converts the stored string through AggregationLevel.Companion.fromValue on every call, with
     * no caching; nothing here checks for null first, so a null level goes straight to fromValue.
     */
    @NotNull
    public final AggregationLevel getAggregationLevelEnum() {
        return AggregationLevel.Companion.fromValue(aggregationLevel);
    }

    @Nullable
    public final List<PinAggregationDTO> getCityList() {
        return this.cityList;
    }

    @Nullable
    public final List<PinAggregationDTO> getDistrictList() {
        return this.districtList;
    }

    /**
     * The unchecked cast copies nothing, so the returned list is the same one given to setPins;
     * adding through it can put a plain MapPinDTO into a list built for a subtype.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public final List<MapPinDTO> getPins() {
        return (List<MapPinDTO>) this.pins;
    }

    @Nullable
    public final Integer getPublishTotalCount() {
        return this.publishTotalCount;
    }

    @Nullable
    public final Integer getRadiusLimit() {
        return this.radiusLimit;
    }

    @Nullable
    public final List<PinAggregationDTO> getRegionList() {
        return this.regionList;
    }

    public final void setAggregationLevel(@Nullable String aggregationLevel) {
        this.aggregationLevel = aggregationLevel;
    }

    public final void setCityList(@Nullable List<PinAggregationDTO> cityList) {
        this.cityList = cityList;
    }

    public final void setDistrictList(@Nullable List<PinAggregationDTO> districtList) {
        this.districtList = districtList;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getPins.
     */
    public final void setPins(@Nullable List<? extends MapPinDTO> pins) {
        this.pins = pins;
    }

    public final void setPublishTotalCount(@Nullable Integer publishTotalCount) {
        this.publishTotalCount = publishTotalCount;
    }

    public final void setRadiusLimit(@Nullable Integer radiusLimit) {
        this.radiusLimit = radiusLimit;
    }

    public final void setRegionList(@Nullable List<PinAggregationDTO> regionList) {
        this.regionList = regionList;
    }
}
