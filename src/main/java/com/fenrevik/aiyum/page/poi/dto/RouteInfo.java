/*
 * Holds one route for display. The mode and duration are set at construction. The endpoint and
 * polyline strings start empty, and the coordinate and segment lists start as empty lists, so they
 * are non-null until reassigned.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RouteInfo {
    public String mode;
    public int duration;
    public String originLocation = "";
    public String destinationLocation = "";
    public String polylineOrigin = "";
    public String polylineDestination = "";
    public List<LatLng> coordinates = new ArrayList<>();
    public List<PoiSegTempDTO> segments = new ArrayList<>();

    public RouteInfo(String mode, int duration) {
        this.mode = mode;
        this.duration = duration;
    }
}
