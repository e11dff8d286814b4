/*
 * One row of a place list: display fields, the user's note status and degree rating, spoon data
 * and interaction data.
 */
package com.fenrevik.aiyum.data;

public class PoiListItemDTO {
    public String poiId, poiName, category, distance, location, region;
    /**
     * Primitive coordinates read as 0.0 when absent.
     */
    public double lat, lng;
    public String avgPrice;
    public String poiTopImg;
    public Integer noteStatus;
    public String noteId;
    public SpoonInfoDTO spoonInfo;
    public String addDate;
    public String recommendReason;
    public Integer degree;
    public String degreeIcon;
    public String degreeText;
    public PoiInteractionDTO poiInteractionInfo;
}
