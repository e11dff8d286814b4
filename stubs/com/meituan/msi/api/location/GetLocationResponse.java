/** Stand-in for the maker's JS bridge getLocation answer. */
package com.meituan.msi.api.location;

public class GetLocationResponse {
    public double latitude;
    public double longitude;
    public double accuracy;
}
