/*
 * Short place summary carried by NoteInfoDTO.poiInfo, together with its linked dishes.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class PoiSummaryDTO {
    public double lat, lng;
    public String poiId, poiName, location, category, avgPrice;
    public List<PoiDishDTO> dishList;
}
