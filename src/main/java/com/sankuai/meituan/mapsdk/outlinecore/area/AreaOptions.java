/*
 * Carries the inputs for an area lookup: a coordinate, a level that starts at 1, an Android
 * context and an enabled flag that starts true.
 */
package com.sankuai.meituan.mapsdk.outlinecore.area;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AreaOptions {
    public double latitude;
    public double longitude;
    public int level = 1;
    public Context context;
    public boolean enabled = true;

    /**
     * Only the coordinate and context are set here, so level and enabled keep their defaults until
     * a caller assigns the public fields.
     */
    public AreaOptions(double latitude, double longitude, @NonNull Context context) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
    }
}
