/** Stand-in for the maker's JS bridge data object ChooseAddressParam: the fields its callers use. */
package com.meituan.msi.api.address;


public class ChooseAddressParam {

}
