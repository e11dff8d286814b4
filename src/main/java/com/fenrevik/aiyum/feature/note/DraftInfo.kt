/*
 * Identifies one draft by its POI id and name; noteId may be null.
 */
package com.fenrevik.aiyum.feature.note

import androidx.annotation.Keep

@Keep
data class DraftInfo(
    val poiId: String,
    val poiName: String,
    val noteId: String?,
)
