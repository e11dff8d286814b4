/** Stand-in for the maker's JS bridge getHornCache/registerHorn parameters. */
package com.meituan.msi.api.horn;

public class GetHornCacheParam {
    public String type;
    public Object params;
}
