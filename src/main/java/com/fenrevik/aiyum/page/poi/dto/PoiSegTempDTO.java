/*
 * Gson-mapped wrapper around one list of segments, used as the element type of route segment
 * lists.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PoiSegTempDTO {
    @SerializedName("segment")
    public List<Segment> segment;
}
