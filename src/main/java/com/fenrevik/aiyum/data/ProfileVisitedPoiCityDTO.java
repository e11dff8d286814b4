/*
 * A visited-place city with its id, a count and a count text for display.
 */
package com.fenrevik.aiyum.data;

public class ProfileVisitedPoiCityDTO {
    public Integer cityId;
    public Integer count;
    public String name, countDesc;
}
