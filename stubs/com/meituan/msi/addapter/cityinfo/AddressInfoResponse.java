/** Stand-in for the maker's JS bridge data object AddressInfoResponse: the fields its callers use. */
package com.meituan.msi.addapter.cityinfo;


public class AddressInfoResponse {

}
