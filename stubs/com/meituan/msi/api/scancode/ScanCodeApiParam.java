/** Stand-in for the maker's JS bridge data object ScanCodeApiParam: the fields its callers use. */
package com.meituan.msi.api.scancode;


public class ScanCodeApiParam {

}
