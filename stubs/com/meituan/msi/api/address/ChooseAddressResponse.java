/** Stand-in for the maker's JS bridge data object ChooseAddressResponse: the fields its callers use. */
package com.meituan.msi.api.address;


public class ChooseAddressResponse {

}
