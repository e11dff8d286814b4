/*
 * Pairs a string key with an enabled flag, true by default, and three media locations that default
 * to null.
 */
package com.fenrevik.aiyum.feature.note

import androidx.annotation.Keep

@Keep
data class DraftLiveResource(
    val key: String,
    val enabled: Boolean = true,
    val remoteVideoUrl: String? = null,
    val localVideoUri: String? = null,
    val localImageUri: String? = null
)
