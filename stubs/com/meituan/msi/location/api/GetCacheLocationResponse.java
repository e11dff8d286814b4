/** Stand-in for the maker's JS bridge getCacheLocationSync answer. */
package com.meituan.msi.location.api;

public class GetCacheLocationResponse {
    public double latitude;
    public double longitude;
    public double accuracy;
}
