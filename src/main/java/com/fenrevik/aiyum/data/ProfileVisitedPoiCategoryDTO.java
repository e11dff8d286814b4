/*
 * A visited-place category with its id, a count and a count text for display.
 */
package com.fenrevik.aiyum.data;

public class ProfileVisitedPoiCategoryDTO {
    public Integer categoryId;
    public Integer count;
    public String name, countDesc;
}
