/*
 * Gson-mapped stop on a segment: a location string, a name, and an entrance name read from
 * entrance_name.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Station {
    @SerializedName("location")
    public String location;
    @SerializedName("name")
    public String name;
    @SerializedName("entrance_name")
    public String entranceName;
}
