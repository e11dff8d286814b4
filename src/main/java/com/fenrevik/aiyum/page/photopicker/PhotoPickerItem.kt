package com.fenrevik.aiyum.page.photopicker

import android.net.Uri

/**
 * One photo of the device gallery as the picker lists it. `isLive` marks a live (motion) photo;
 * its live effect is kept only while `isLiveEffectEnabled`. `videoUri` is the live photo's video
 * part when it is stored apart from the image.
 */
data class PhotoPickerItem(
    @JvmField val id: Long,
    @JvmField val contentUri: Uri,
    @JvmField val width: Int = 0,
    @JvmField val height: Int = 0,
    @JvmField val dateAdded: Long = 0L,
    @JvmField val isLive: Boolean = false,
    @JvmField val isLiveEffectEnabled: Boolean = false,
    @JvmField val videoUri: Uri? = null
)
