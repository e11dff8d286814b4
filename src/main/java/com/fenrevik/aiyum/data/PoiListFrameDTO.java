/*
 * City and category filter lists for visited places, where each entry carries its own count.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class PoiListFrameDTO {
    public List<ProfileVisitedPoiCityDTO> cities;
    public List<ProfileVisitedPoiCategoryDTO> categories;
}
