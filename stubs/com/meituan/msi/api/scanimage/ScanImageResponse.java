/** Stand-in for the maker's JS bridge data object ScanImageResponse: the fields its callers use. */
package com.meituan.msi.api.scanimage;


public class ScanImageResponse {
    public String result;
}
