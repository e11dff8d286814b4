/** Stand-in for the maker's JS bridge data object MTShareResponse: the fields its callers use. */
package com.meituan.msi.addapter.share;


public class MTShareResponse {

}
