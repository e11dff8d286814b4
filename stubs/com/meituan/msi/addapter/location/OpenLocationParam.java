/** Stand-in for the maker's JS bridge data object OpenLocationParam: the fields its callers use. */
package com.meituan.msi.addapter.location;


public class OpenLocationParam {

}
