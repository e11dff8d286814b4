/** Stand-in for the maker's JS bridge data object GetCityByIdResponse: the fields its callers use. */
package com.meituan.msi.addapter.city;


public class GetCityByIdResponse {

}
