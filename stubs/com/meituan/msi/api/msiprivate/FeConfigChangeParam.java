/** Stand-in for the maker's JS bridge data object FeConfigChangeParam: the fields its callers use. */
package com.meituan.msi.api.msiprivate;


public class FeConfigChangeParam {
    public String msiFeVersion;
}
