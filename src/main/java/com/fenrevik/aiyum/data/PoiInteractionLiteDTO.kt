/*
 * Carries a note count and a wished flag, defaulting to 0 and false.
 */
package com.fenrevik.aiyum.data

data class PoiInteractionLiteDTO(
    var notedCount: Int = 0,
    var wished: Boolean = false
)
