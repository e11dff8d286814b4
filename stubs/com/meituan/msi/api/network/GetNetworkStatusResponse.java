/** Stand-in for the maker's JS bridge getNetworkStatus answer. */
package com.meituan.msi.api.network;

public class GetNetworkStatusResponse {
    public boolean isConnected;
    public String networkType;
    public String networkName;
    public boolean isVPNConnected;
    public int networkQuality;
    public double tcpRTT;
    public double httpRTT;
    public double throughRTT;
}
