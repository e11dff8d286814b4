/** Stand-in for the maker's JS bridge data object GetABParam: the fields its callers use. */
package com.meituan.msi.api.abtest;


public class GetABParam {
    public String key;
}
