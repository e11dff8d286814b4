/** Stand-in for the maker's JS bridge data object GetHeadsetResponse: the fields its callers use. */
package com.meituan.msi.api.audio;


public class GetHeadsetResponse {
    public boolean isConnected;
    public String deviceName;
}
