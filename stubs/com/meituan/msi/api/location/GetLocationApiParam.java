/** Stand-in for the maker's JS bridge getLocation parameters: the fields its callers use. */
package com.meituan.msi.api.location;

public class GetLocationApiParam {
    public String type;
}
