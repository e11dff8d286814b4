/** Stand-in for the maker's location SDK: a location result handed to callers; wraps the fix, or null when there is none. */
package com.sankuai.meituan.location.api;

import android.location.Location;

public class MTLocation {
    private final Location location;

    public MTLocation(Location location) {
        this.location = location;
    }

    /** The fix, or null when none was got. */
    public Location getLocation() {
        return location;
    }
}
