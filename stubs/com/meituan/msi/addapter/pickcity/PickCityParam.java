/** Stand-in for the maker's JS bridge data object PickCityParam: the fields its callers use. */
package com.meituan.msi.addapter.pickcity;


public class PickCityParam {

}
