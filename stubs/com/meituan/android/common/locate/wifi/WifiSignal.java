package com.meituan.android.common.locate.wifi;

/** Stand-in for the maker's locate SDK: one scanned access point, as a BSSID hash and a level. */
public interface WifiSignal {
    long getBssidHash();

    int getRssi();
}
