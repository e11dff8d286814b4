/*
 * Wraps the DraftInfo entries in one object instead of a bare list.
 */
package com.fenrevik.aiyum.feature.note

import androidx.annotation.Keep

@Keep
data class DraftInfoList (
    val list: List<DraftInfo>,
)
