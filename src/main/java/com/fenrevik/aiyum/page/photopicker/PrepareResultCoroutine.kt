/*
 * Builds the picker's result intent from the selected items and finishes the activity on the main
 * thread. It returns three extras aligned by index: content URIs, live flags and video URIs.
 */
package com.fenrevik.aiyum.page.photopicker

import android.app.Activity
import android.content.Intent
import com.fenrevik.aiyum.feature.media.MotionPhotoDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PhotoPickerActivity.prepareResult(selected: List<PhotoPickerItem>) {
    val liveFlags = ArrayList<Boolean>(selected.size)

    // Decide for each item whether it is returned as a live photo
    for (item in selected) {
        // Because of short-circuiting, the motion-photo probe runs only for items with live effect
        // enabled, not already marked live, and not in loadedIds.
        val isLive = item.isLiveEffectEnabled &&
            (item.isLive || (!loadedIds.contains(item.id) && MotionPhotoDetector.isMotionPhoto(applicationContext, item.contentUri)))
        liveFlags.add(isLive)
    }

    val videoUris = ArrayList<String>(selected.size)
    for ((index, item) in selected.withIndex()) {
        val live = liveFlags[index]
        // An empty string fills the slot for non-live items or items without a video URI, which
        // keeps indices aligned.
        videoUris.add(if (live && item.videoUri != null) item.videoUri.toString() else "")
    }

    withContext(Dispatchers.Main) {
        val intent = Intent()
        intent.putStringArrayListExtra(
            "extra_result_uris",
            ArrayList(selected.map { it.contentUri.toString() })
        )
        intent.putExtra("extra_result_live_flags", liveFlags.toBooleanArray())
        intent.putStringArrayListExtra("extra_result_video_uris", videoUris)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
