/*
 * Describes one tag with an optional nested PoiTagAttachmentVO; every field may be null.
 */
package com.fenrevik.aiyum.data

data class PoiTagVO(
    var text: String? = null,
    var type: String? = null,
    var tagId: String? = null,
    var jumpUrl: String? = null,
    var attachment: PoiTagAttachmentVO? = null
)
