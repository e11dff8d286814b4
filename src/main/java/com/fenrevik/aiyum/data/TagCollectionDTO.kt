/*
 * Tag collection data; every field defaults to null, so it can be built with no arguments.
 */
package com.fenrevik.aiyum.data

data class TagCollectionDTO(
    var seriesTitle: String? = null,
    var tagName: String? = null,
    var headerImgUrl: String? = null,
    var themeColor: String? = null,
    var endorsement: TagCollectionEndorsementDTO? = null,
    var poiList: List<PoiCardVO>? = null
)
