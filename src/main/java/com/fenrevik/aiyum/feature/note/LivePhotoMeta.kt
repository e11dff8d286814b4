/*
 * Has the same enabled flag and nullable media locations as DraftLiveResource, but no key.
 */
package com.fenrevik.aiyum.feature.note

import androidx.annotation.Keep

@Keep
data class LivePhotoMeta(
    val enabled: Boolean = true,
    val remoteVideoUrl: String? = null,
    val localVideoUri: String? = null,
    val localImageUri: String? = null
)
