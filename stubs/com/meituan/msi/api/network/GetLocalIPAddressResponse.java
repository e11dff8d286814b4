/** Stand-in for the maker's JS bridge getLocalIPAddress answer. */
package com.meituan.msi.api.network;

public class GetLocalIPAddressResponse {
    public String localip;
    public String netmask;
}
