/*
 * Data holder for a recommendation result: the pins, counts per tab key, pin and user totals, and
 * a summary string.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;
import java.util.Map;

public class MapRecommendResultDTO {
    public List<MapPinDTO> pins;
    public Map<String, Integer> tabCounts;
    public Integer totalPinCount;
    public Integer totalUserCount;
    public String summary;
}
