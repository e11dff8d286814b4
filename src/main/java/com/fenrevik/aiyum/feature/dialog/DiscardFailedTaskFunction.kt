/*
 * Close action: logs the click, clears the shared pending-show flag and resets the receiver
 * whatever the current publish state is.
 */
package com.fenrevik.aiyum.feature.dialog

import com.fenrevik.aiyum.foundation.log.LogHelper

class DiscardFailedTaskFunction(
    private val receiver: PublishStateViewManager,
) : () -> Any {

    override fun invoke(): Any {
        LogHelper.log("PublishStateViewManager", "click close")
        PublishStateViewManager.pendingShow = false
        receiver.resetState()
        return Unit
    }
}
