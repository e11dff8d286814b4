package com.meituan.android.common.locate.protocal;

/** Stand-in for the maker's locate SDK beacon protocol switch: whether beacons go into a request. */
public final class BeaconProtocol {
    public boolean enabled;
}
