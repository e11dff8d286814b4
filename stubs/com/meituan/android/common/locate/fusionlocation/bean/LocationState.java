package com.meituan.android.common.locate.fusionlocation.bean;

import com.meituan.android.common.locate.MtLocation;

/** Stand-in for the maker's locate SDK fusion state: the last input point, the output given for it and when it was taken. */
public final class LocationState {
    public MtLocation lastInput;
    public MtLocation lastOutput;
    /** elapsedRealtime of the last processed input, 0 after a reset. */
    public long lastUpdateTime;
}
