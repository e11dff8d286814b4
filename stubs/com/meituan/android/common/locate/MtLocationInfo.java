package com.meituan.android.common.locate;

/** Stand-in for the maker's locate SDK: a location result with when and how it was got. */
public class MtLocationInfo {
    public final MtLocation location;
    public final boolean isCache;
    public final long locateStartTime;
    public final long locationGotTime;

    public MtLocationInfo(MtLocation location, boolean isCache, long locateStartTime, long locationGotTime) {
        this.location = location;
        this.isCache = isCache;
        this.locateStartTime = locateStartTime;
        this.locationGotTime = locationGotTime;
    }

    public interface MtLocationInfoListener {
        /** Returns true when the listener has consumed the result. */
        boolean onLocationGot(MtLocationInfo info);
    }
}
