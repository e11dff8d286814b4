/*
 * Basic place data used in ranking and recommendation entries. The distance comes both as a number
 * and as display text.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class PoiInfoDTO {
    public double poiDistance;
    public String poiId, poiName, avgPrice, category, poiImg, poiDistanceText, region, city;
    public double lat, lng;
    public List<String> yumTags;
}
