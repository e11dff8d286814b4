/** Stand-in for the maker's JS bridge event of the connected Wi-Fi. */
package com.meituan.msi.api.wifi;

public class WifiInfoEvent {
    public WifiInfoDetail wifi;
}
