/*
 * As a plain class, not a data class, it compares by identity rather than by field values.
 */
package com.fenrevik.aiyum.data

class PoiRankInfoDTO {
    var rankId: String = ""
    var name: String = ""
    var rank: Int? = null
    var rankText: String = ""
    var icon: String? = null
    var jumpUrl: String? = null
    var aoiId: Int? = null
}
