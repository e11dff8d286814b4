/*
 * Wraps a single optional rankOrder, kept as a string rather than a number.
 */
package com.fenrevik.aiyum.data

data class PoiTagAttachmentVO(
    var rankOrder: String? = null
)
