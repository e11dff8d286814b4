/*
 * Holds one candidate route plan, identified by its index, with duration, price, station and
 * traffic light counts, distance, endpoint and polyline strings, and coordinate and segment lists
 * that all start empty rather than null.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RoutePlanInfo {
    public int index;
    public int duration;
    public double price;
    public int stationCount;
    public int trafficLights;
    public double distanceMeters;
    public String originLocation = "";
    public String destinationLocation = "";
    public String polylineOrigin = "";
    public String polylineDestination = "";
    public List<LatLng> coordinates = new ArrayList<>();
    public List<PoiSegTempDTO> segments = new ArrayList<>();

    public RoutePlanInfo(int index, int duration) {
        this.index = index;
        this.duration = duration;
    }

    /**
     * Returns true as soon as any segment group's first segment has a type other than 3. Null
     * groups, null or empty segment lists and null first segments are skipped, so an empty list
     * gives false. Later segments within a group are never checked.
     */
    public boolean hasVehicleSegment() {
        for (PoiSegTempDTO seg : segments) {
            if (seg != null && seg.segment != null && !seg.segment.isEmpty()) {
                Segment primary = seg.segment.get(0);
                if (primary != null && primary.type != 3) return true;
            }
        }
        return false;
    }
}
