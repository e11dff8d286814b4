/** Stand-in for the maker's JS bridge data object GetHeadsetRequest: the fields its callers use. */
package com.meituan.msi.api.audio;


public class GetHeadsetRequest {
    public int deviceType;
    public int bluetoothTimeout;
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
    }
}
