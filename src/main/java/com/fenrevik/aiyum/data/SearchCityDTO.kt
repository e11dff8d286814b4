/*
 * City search result; all three fields are nullable and have no defaults.
 */
package com.fenrevik.aiyum.data

data class SearchCityDTO(
    var cityId: Int?,
    var cityName: String?,
    var displayName: String?,
)
