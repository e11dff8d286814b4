/*
 * On success, publishes the status resolved from expectedType and posts a FollowStatusNotifier for
 * the holder's key to the main thread. Failure changes nothing, and this path never vibrates.
 */
package com.fenrevik.aiyum.operation

import com.fenrevik.aiyum.data.FollowStatusType

class UnfollowCallback(
    @JvmField val presenter: SharedStateHolder<String, FollowStatusType>,
    @JvmField val expectedType: FollowStatusType
) : FollowOperation.FollowResultListener {

    override fun onResult(success: Boolean) {
        if (!success) return
        val resolvedStatus = FollowOperation.resolveStatus(expectedType)
        presenter.state.publish(resolvedStatus)
        MainThreadRunner.runOnMainThread(
            FollowStatusNotifier(presenter.key as String, resolvedStatus)
        )
    }
}
