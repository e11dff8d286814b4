/** Stand-in for the maker's JS bridge data object ScanImageParams: the fields its callers use. */
package com.meituan.msi.api.scanimage;


public class ScanImageParams {
    public String imageUrl;
}
