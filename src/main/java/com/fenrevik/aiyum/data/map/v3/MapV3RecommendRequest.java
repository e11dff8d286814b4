/*
 * Request object for a paged recommendation query, carrying an anchor point, a search center and
 * radius, filter keys, a source key, a target user, and paging by page number, page size and
 * cursor. Fields are private and nullable, with plain accessors and no validation or defaults, so
 * anything left unset stays null. Unlike MapRecommendRequest, it takes a list of filter keys in
 * place of a key-value map and adds paging and a zoom flag.
 */
package com.fenrevik.aiyum.data.map.v3;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class MapV3RecommendRequest {
    /**
     * anchorLat and anchorLng are separate nullable values; nothing here requires both or neither
     * to be set.
     */
    @Nullable
    private Double anchorLat;

    @Nullable
    private Double anchorLng;

    @Nullable
    private String anchorPoiId;

    @Nullable
    private Double centerLat;

    @Nullable
    private Double centerLng;

    /**
     * cursor sits beside pageNo and pageSize, and this class does not enforce which of them a
     * caller uses.
     */
    @Nullable
    private String cursor;

    @Nullable
    private List<String> filterKeyList;

    /**
     * Boxed, so null means unset rather than zero.
     */
    @Nullable
    private Integer pageNo;

    @Nullable
    private Integer pageSize;

    /**
     * Integer radius with no unit or range enforced here.
     */
    @Nullable
    private Integer radius;

    /**
     * Boxed Boolean, so it has three states: true, false and unset null.
     */
    @Nullable
    private Boolean requireZoom;

    @Nullable
    private String sourceKey;

    @Nullable
    private String targetUserId;

    @Nullable
    public final Double getAnchorLat() {
        return this.anchorLat;
    }

    @Nullable
    public final Double getAnchorLng() {
        return this.anchorLng;
    }

    @Nullable
    public final String getAnchorPoiId() {
        return this.anchorPoiId;
    }

    @Nullable
    public final Double getCenterLat() {
        return this.centerLat;
    }

    @Nullable
    public final Double getCenterLng() {
        return this.centerLng;
    }

    @Nullable
    public final String getCursor() {
        return this.cursor;
    }

    @Nullable
    public final List<String> getFilterKeyList() {
        return this.filterKeyList;
    }

    @Nullable
    public final Integer getPageNo() {
        return this.pageNo;
    }

    @Nullable
    public final Integer getPageSize() {
        return this.pageSize;
    }

    @Nullable
    public final Integer getRadius() {
        return this.radius;
    }

    @Nullable
    public final Boolean getRequireZoom() {
        return this.requireZoom;
    }

    @Nullable
    public final String getSourceKey() {
        return this.sourceKey;
    }

    @Nullable
    public final String getTargetUserId() {
        return this.targetUserId;
    }

    public final void setAnchorLat(@Nullable Double anchorLat) {
        this.anchorLat = anchorLat;
    }

    public final void setAnchorLng(@Nullable Double anchorLng) {
        this.anchorLng = anchorLng;
    }

    public final void setAnchorPoiId(@Nullable String anchorPoiId) {
        this.anchorPoiId = anchorPoiId;
    }

    public final void setCenterLat(@Nullable Double centerLat) {
        this.centerLat = centerLat;
    }

    public final void setCenterLng(@Nullable Double centerLng) {
        this.centerLng = centerLng;
    }

    public final void setCursor(@Nullable String cursor) {
        this.cursor = cursor;
    }

    public final void setFilterKeyList(@Nullable List<String> filterKeyList) {
        this.filterKeyList = filterKeyList;
    }

    public final void setPageNo(@Nullable Integer pageNo) {
        this.pageNo = pageNo;
    }

    public final void setPageSize(@Nullable Integer pageSize) {
        this.pageSize = pageSize;
    }

    public final void setRadius(@Nullable Integer radius) {
        this.radius = radius;
    }

    public final void setRequireZoom(@Nullable Boolean requireZoom) {
        this.requireZoom = requireZoom;
    }

    public final void setSourceKey(@Nullable String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public final void setTargetUserId(@Nullable String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
