package com.meituan.android.common.locate.wifi;

/** Stand-in for the maker's locate SDK: one scanned access point, as a BSSID hash and a level. */
public class WifiSignal {
    private final long bssidHash;
    private final int rssi;

    public WifiSignal(long bssidHash, int rssi) {
        this.bssidHash = bssidHash;
        this.rssi = rssi;
    }

    public long getBssidHash() {
        return bssidHash;
    }

    public int getRssi() {
        return rssi;
    }
}
