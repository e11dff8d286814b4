/** Stand-in for the maker's location SDK: a locate-SDK fix as a plain Location; its extras are kept only when extra info is wanted. */
package com.sankuai.meituan.location.old;

import android.location.Location;

import com.meituan.android.common.locate.MtLocation;

public class OldMTLocation extends Location {
    public OldMTLocation(MtLocation location, boolean needExtraInfo) {
        super(location != null ? location : new Location("mars"));
        if (!needExtraInfo) {
            setExtras(null);
        }
    }
}
