/** Stand-in for the maker's JS bridge data object ScanCodeApiResponse: the fields its callers use. */
package com.meituan.msi.api.scancode;


public class ScanCodeApiResponse {

}
