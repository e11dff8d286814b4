/** Stand-in for the maker's JS bridge data object OpenPOILocationParam: the fields its callers use. */
package com.meituan.msi.addapter.poilocation;


public class OpenPOILocationParam {

}
