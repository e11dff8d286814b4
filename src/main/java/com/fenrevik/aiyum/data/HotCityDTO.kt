/*
 * Holds one hot city's ID, name and image URL; every field may be null.
 */
package com.fenrevik.aiyum.data

data class HotCityDTO(
    var cityId: Int?,          // 城市ID
    var cityName: String?,     // 城市名称
    var imgUrl: String?        // 城市图片URL
)
