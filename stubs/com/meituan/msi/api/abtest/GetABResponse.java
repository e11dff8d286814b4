/** Stand-in for the maker's JS bridge data object GetABResponse: the fields its callers use. */
package com.meituan.msi.api.abtest;


public class GetABResponse {
    public String data;
}
