/** Stand-in for the maker's JS bridge getIPAddress answer. */
package com.meituan.msi.api.network;

public class GetIPAddressResponse {
    public String ip;
}
