/** Stand-in for the maker's JS bridge Wi-Fi entry: the fields its callers use. */
package com.meituan.msi.api.wifi;

public class WifiInfoDetail {
    public String SSID;
    public String BSSID;
    public boolean secure;
    public int signalStrength;
}
