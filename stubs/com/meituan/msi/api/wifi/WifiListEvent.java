/** Stand-in for the maker's JS bridge event of the scanned Wi-Fi list. */
package com.meituan.msi.api.wifi;

import java.util.List;

public class WifiListEvent {
    public List<WifiInfoDetail> wifiList;
}
