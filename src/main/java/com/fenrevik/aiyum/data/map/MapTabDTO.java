/*
 * Data holder for a map tab: type, name, key, icon, plus its string filters and channel names.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;
import java.util.Map;

public class MapTabDTO {
    public String type;
    public String name;
    public String key;
    public String icon;
    public Map<String, String> recommendFilters;
    public List<String> recommendChannels;
}
