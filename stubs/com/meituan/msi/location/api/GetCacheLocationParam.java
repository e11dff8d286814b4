/** Stand-in for the maker's JS bridge getCacheLocationSync parameters: the fields its callers use. */
package com.meituan.msi.location.api;

public class GetCacheLocationParam {
    public String type;
}
