/*
 * Data holder for search output: matched points of interest and understanding entries.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;

public class MapSearchResultDTO {
    public List<MapPoiDTO> pois;

    public List<MapUnderstandingDTO> understandings;
}
