package com.meituan.android.httpdns;

/** Stand-in for the maker's httpdns network-type value: the kind of network the device is on. */
public enum DeviceInfo {
    NET_UNKNOWN,
    NET_WIFI,
    NET_2G,
    NET_3G,
    NET_4G,
    NET_5G
}
