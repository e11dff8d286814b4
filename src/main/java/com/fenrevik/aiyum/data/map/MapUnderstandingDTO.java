/*
 * Data holder for one interpreted search: a suggestion string, a target location and string
 * filters.
 */
package com.fenrevik.aiyum.data.map;

import java.util.Map;

public class MapUnderstandingDTO {
    public String suggestion;
    public Location location;
    public Map<String, String> recommendFilters;

    /**
     * Unlike MapPoiDTO.Location, coordinates here are Doubles, and a radius sits beside them.
     */
    public static class Location {
        public String poiId;
        public Double longitude;
        public Double latitude;
        public Integer radius;
    }
}
