/*
 * Gson-mapped route segment: an integer type, its own polyline, the stations it passes, and line
 * info read from the line_info key.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Segment {
    @SerializedName("type")
    public int type;
    @SerializedName("polyline")
    public String polyline;
    @SerializedName("stations")
    public List<Station> stations;
    @SerializedName("line_info")
    public LineInfo lineInfo;
}
