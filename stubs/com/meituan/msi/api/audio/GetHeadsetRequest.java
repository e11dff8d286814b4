/** Stand-in for the maker's JS bridge data object GetHeadsetRequest: the fields its callers use. */
package com.meituan.msi.api.audio;


public class GetHeadsetRequest {
    public int deviceType;
    public int bluetoothTimeout;

}
