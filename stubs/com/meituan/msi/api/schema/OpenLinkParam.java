/** Stand-in for the maker's JS bridge data object OpenLinkParam: the fields its callers use. */
package com.meituan.msi.api.schema;


public class OpenLinkParam {
    public String url;
}
