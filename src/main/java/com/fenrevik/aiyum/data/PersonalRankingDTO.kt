/*
 * Describes a personal ranking with its text, city, series, ranked places, cover, theme colour and
 * sort choices.
 */
package com.fenrevik.aiyum.data

data class PersonalRankingDTO(
    var id: String = "",
    var preface: String = "",
    var cityName: String = "",
    var series: String = "",
    var poiList: List<PersonalRankingPoiDTO> = emptyList(),
    var coverUrl: String? = null,
    var themeColor: String? = null,
    /** 可选的排序项列表 */
    var sortOptionList: List<SortOption> = emptyList(),
    /** 展示文案 */
    var inscription: String? = null
) {
    /**
     * Each sort option pairs a key with its display name.
     */
    data class SortOption(
        var key: String = "",
        var name: String = ""
    )
}
