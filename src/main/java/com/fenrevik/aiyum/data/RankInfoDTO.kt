/*
 * Mutable holder for one ranking, with its identity, display text, styling and epicure count,
 * optional lists of epicures and POIs, and a filter map keyed by String.
 */
package com.fenrevik.aiyum.data

class RankInfoDTO {
    var rankId: String = ""
    var title: String = ""
    var subTitle: String? = null
    var coverImageUrl: String? = null
    var themeColor: String? = null
    var epicureCount: Int = 0
    var cityName: String? = null
    var categoryName: String? = null
    var description: String? = null
    var createTimeStr: String? = null
    var epicureList: List<AuthorInfoDTO>? = null
    var poiList: List<RankPoiInfoDTO>? = null
    var filterInfo: Map<String, FilterModDTO>? = null
}
