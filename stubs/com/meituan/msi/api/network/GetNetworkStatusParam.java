/** Stand-in for the maker's JS bridge getNetworkStatus parameters: the fields its callers use. */
package com.meituan.msi.api.network;

public class GetNetworkStatusParam {
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
    }
}
