/*
 * Request object for map recommendations: aggregation level, spoon count, target user, search
 * center and radius, channels, filters and an anchor point.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;
import java.util.Map;

public class MapRecommendRequest {
    public String aggregationLevel;
    public Integer spoonCount;
    public String targetUserId;
    public String anchorPoiId;
    public String aggregationId;
    public Double centerLat;
    public Double centerLng;
    public Integer radius;
    public List<String> channels;
    /**
     * Filters are plain string key-value pairs, the same shape as recommendFilters in tabs and
     * suggestions.
     */
    public Map<String, String> filters;
    public Double anchorLng;
    public Double anchorLat;
}
