/*
 * Gson-mapped driving route result: origin and destination strings, polylines for the whole route
 * and for its two ends, a price, a traffic light count, a duration and a list of segment groups.
 * SerializedName maps the snake_case JSON keys onto the camelCase fields.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PoiRouteDrivingDTO {
    @SerializedName("destination")
    public String destination;

    @SerializedName("origin")
    public String origin;

    @SerializedName("polyline_destination")
    public String polylineDestination;

    @SerializedName("polyline_origin")
    public String polylineOrigin;

    @SerializedName("price")
    public double price;

    @SerializedName("segments")
    public List<PoiSegTempDTO> segments;

    @SerializedName("traffic_light_count")
    public int trafficLights;

    @SerializedName("polyline")
    public String polyline;

    @SerializedName("duration")
    public double duration;
}
