/** Stand-in for the maker's JS bridge data object GetCityByIdParam: the fields its callers use. */
package com.meituan.msi.addapter.city;


public class GetCityByIdParam {

}
