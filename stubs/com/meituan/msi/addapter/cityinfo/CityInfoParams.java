/** Stand-in for the maker's JS bridge data object CityInfoParams: the fields its callers use. */
package com.meituan.msi.addapter.cityinfo;


public class CityInfoParams {

}
