/*
 * Reacts only to a successful follow result. It vibrates, shows the follow push guide, publishes
 * the status resolved from status to the holder's state, and posts a FollowStatusNotifier for the
 * holder's key to the main thread.
 */
package com.fenrevik.aiyum.operation

import android.app.Activity
import android.content.Context
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.feature.push.PushGuide
import com.fenrevik.aiyum.foundation.common.VibrationHelper

class ContextFollowCallback(
    @JvmField val presenter: SharedStateHolder<String, FollowStatusType>,
    @JvmField val context: Context,
    @JvmField val status: FollowStatusType
) : FollowOperation.FollowResultListener {

    override fun onResult(success: Boolean) {
        if (!success) return
        VibrationHelper.vibrateDefault()
        // Non-Activity contexts skip the push guide but still get the state update and
        // notification.
        if (context is Activity) {
            PushGuide.show(context, PushGuide.Scene.FOLLOW)
        }
        val updatedStatus = FollowOperation.resolveStatus(status)
        presenter.state.publish(updatedStatus)
        MainThreadRunner.runOnMainThread(
            FollowStatusNotifier(presenter.key as String, updatedStatus)
        )
    }
}
