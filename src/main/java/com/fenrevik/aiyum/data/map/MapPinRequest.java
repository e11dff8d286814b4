package com.fenrevik.aiyum.data.map;

import java.util.List;

/**
 * anchorLng and anchorLat are boxed, so either may be null on its own.
 */
public class MapPinRequest {
    public String poiId;
    public List<String> noteIds;
    public String anchorPoiId;
    public Double anchorLng;
    public Double anchorLat;
}
