/*
 * Gson-mapped transit line description, read from a segment's line_info object, holding a colour
 * string and a line name.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LineInfo {
    @SerializedName("colour")
    public String colour;
    @SerializedName("name")
    public String name;
}
