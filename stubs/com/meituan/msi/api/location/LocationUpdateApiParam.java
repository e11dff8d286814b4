/** Stand-in for the maker's JS bridge data object LocationUpdateApiParam: the fields its callers use. */
package com.meituan.msi.api.location;


public class LocationUpdateApiParam {

}
