/** Stand-in for the maker's JS bridge getHornCache answer. */
package com.meituan.msi.api.horn;

public class GetHornCacheResponse {
    public Object content;
}
