/*
 * Serves as an activity result callback and as an Rx Consumer. As the result callback, it reads
 * the picked URIs, live flags and video URIs from the result extras. It then hands them to the
 * bridge fragment's pending composite callback or to its plain result callback. As a Consumer, it
 * uses kind to choose the receiver: kind 1 forwards to a shared state holder's consumer, and any
 * other kind sets a ranking item's icon. The target must match the role being used, because each
 * path casts it.
 */
package com.fenrevik.aiyum.feature.media

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.meituan.passport.CompositeCallback
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.SharedStateHolder
import com.fenrevik.aiyum.page.home.adapter.HomeCardAdapter
import com.fenrevik.aiyum.page.personalranking.RankingItemView
import com.fenrevik.aiyum.page.publish.NotePublishSearchPoiFragment
import io.reactivex.functions.Consumer

// Shared callback object; [kind] selects which [target] a Consumer call is delivered to.
class PickerResultAdapter(
    val target: Any,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult>,
    Consumer<Any?>,
    HomeCardAdapter.ExposureListener,
    NotePublishSearchPoiFragment.PoiSelectionCallback {

    override fun onActivityResult(result: ActivityResult) {
        // This cast throws if the adapter was built with a target other than the bridge fragment.
        val fragment = target as MediaPicker.PickerBridgeFragment
        val uris: ArrayList<String>?
        val liveFlags: List<Boolean>?
        val videoUris: ArrayList<String>?
        if (result.resultCode == Activity.RESULT_OK) {
            uris = result.data?.getStringArrayListExtra("extra_result_uris")
            liveFlags = result.data?.getBooleanArrayExtra("extra_result_live_flags")?.toList()
            videoUris = result.data?.getStringArrayListExtra("extra_result_video_uris")
        } else {
            // A cancelled or otherwise non-OK result leaves all three lists null, not empty, so
            // the callbacks must accept null.
            uris = null
            videoUris = null
            liveFlags = null
        }
        LogHelper.i(
            "MediaPicker.PickerBridgeFragment",
            "album picker activity result: resultCode=${result.resultCode}" +
                ", selectedCount=${MediaPicker.sizeOf(uris)}" +
                ", liveFlagCount=${MediaPicker.sizeOf(liveFlags)}" +
                ", videoUriCount=${MediaPicker.sizeOf(videoUris)}",
        )
        // The pending composite callback takes precedence, so only one callback is notified per
        // result; it is cleared after dispatch so a later result cannot reach it again.
        if (fragment.pendingCallback != null) {
            LogHelper.i("MediaPicker.PickerBridgeFragment", "dispatch live album picker result")
            (fragment.pendingCallback as CompositeCallback).uploadAlbumImages(uris, liveFlags, videoUris)
            fragment.pendingCallback = null
        } else if (fragment.resultCallback != null) {
            LogHelper.i("MediaPicker.PickerBridgeFragment", "dispatch album picker result")
            fragment.resultCallback?.onPicked(uris)
        } else {
            LogHelper.i("MediaPicker.PickerBridgeFragment", "album picker result dropped: no pending callback")
        }
        // This is cleared in every branch, even when the pending callback handled the result.
        fragment.resultCallback = null
    }

    override fun accept(value: Any?) {
        when (kind) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as SharedStateHolder<Any?, Any?>
                val consumer = holder.consumer
                if (consumer != null) {
                    // Exceptions from the holder's consumer are logged and swallowed, so they
                    // never propagate out of accept.
                    try {
                        consumer.accept(value)
                    } catch (e: Exception) {
                        Log.e(holder.javaClass.simpleName, "Error in consumer: " + e.message, e)
                    }
                }
            }
            else -> {
                // Every kind except 1 lands here; value must be a non-null Boolean, or the cast
                // fails.
                val view = target as RankingItemView
                if (value as Boolean) {
                    view.leftIconView.setImageResource(R.drawable.wish_filled)
                } else {
                    view.leftIconView.setImageResource(R.drawable.wish_outline)
                }
            }
        }
    }
}
