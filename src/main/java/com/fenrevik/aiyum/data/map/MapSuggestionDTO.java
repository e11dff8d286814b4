/*
 * Data holder for one search suggestion, carrying a place point-of-interest id and string filters.
 */
package com.fenrevik.aiyum.data.map;

import java.util.Map;

public class MapSuggestionDTO {
    public String type;
    public String key;
    public String name;
    public String icon;
    public String placePoiId;
    public Map<String, String> recommendFilters;
}
