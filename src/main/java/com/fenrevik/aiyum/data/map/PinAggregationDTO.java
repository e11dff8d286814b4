/*
 * Holds one aggregated group of pins: a center coordinate, a numeric id, a name and a count of
 * points of interest. Every field is private and nullable, and the getters and setters neither
 * validate nor supply defaults, so a value that was never set reads back as null.
 */
package com.fenrevik.aiyum.data.map;

import org.jetbrains.annotations.Nullable;

/**
 * Final class with final accessors; UserMapPinAggregationDTO keeps it as elements of its region,
 * city and district lists.
 */
public final class PinAggregationDTO {
    @Nullable
    private Double lat;

    @Nullable
    private Double lng;

    /**
     * pinId is an Integer, while point-of-interest ids elsewhere are strings.
     */
    @Nullable
    private Integer pinId;

    @Nullable
    private String pinName;

    @Nullable
    private Integer poiCount;

    @Nullable
    public final Double getLat() {
        return this.lat;
    }

    @Nullable
    public final Double getLng() {
        return this.lng;
    }

    @Nullable
    public final Integer getPinId() {
        return this.pinId;
    }

    @Nullable
    public final String getPinName() {
        return this.pinName;
    }

    @Nullable
    public final Integer getPoiCount() {
        return this.poiCount;
    }

    public final void setLat(@Nullable Double lat) {
        this.lat = lat;
    }

    public final void setLng(@Nullable Double lng) {
        this.lng = lng;
    }

    public final void setPinId(@Nullable Integer pinId) {
        this.pinId = pinId;
    }

    public final void setPinName(@Nullable String pinName) {
        this.pinName = pinName;
    }

    public final void setPoiCount(@Nullable Integer poiCount) {
        this.poiCount = poiCount;
    }
}
