/** Stand-in for the maker's JS bridge data object JumpToLinkParam: the fields its callers use. */
package com.meituan.msi.api.router;


public class JumpToLinkParam {
    public String url;
}
