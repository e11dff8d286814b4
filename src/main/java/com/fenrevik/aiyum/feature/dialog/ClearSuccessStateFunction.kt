/*
 * Resets the shared publish-state view only when the shared publish state is SUCCESS, clearing the
 * pending-show flag before the reset.
 */
package com.fenrevik.aiyum.feature.dialog

class ClearSuccessStateFunction(
    private val receiver: PublishStateViewManager,
) : () -> Any {

    override fun invoke(): Any {
        if (PublishStateViewManager.publishState == PublishStateView.PublishState.SUCCESS) {
            PublishStateViewManager.pendingShow = false
            receiver.resetState()
        }
        return Unit
    }
}
