/** Stand-in for the maker's JS bridge data object StopLocationUpdateParam: the fields its callers use. */
package com.meituan.msi.api.location;


public class StopLocationUpdateParam {

}
