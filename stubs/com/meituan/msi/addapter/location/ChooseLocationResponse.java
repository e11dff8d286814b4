/** Stand-in for the maker's JS bridge data object ChooseLocationResponse: the fields its callers use. */
package com.meituan.msi.addapter.location;


public class ChooseLocationResponse {

}
