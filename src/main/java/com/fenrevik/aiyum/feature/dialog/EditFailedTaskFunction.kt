/*
 * Edit action for a failed publish, which acts only when there is a current task and the current
 * activity is a LifecycleOwner; in any other case it does nothing. It clears pending-show,
 * dismisses the dialog and clears the shared task before queueing an ActionRunnable of kind 0
 * through PublishTaskDraft.executeSerially.
 */
package com.fenrevik.aiyum.feature.dialog

import androidx.lifecycle.LifecycleOwner
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal

class EditFailedTaskFunction(
    private val receiver: PublishStateViewManager,
) : () -> Any {

    override fun invoke(): Any {
        PublishStateViewManager.currentTask?.let { task ->
            YumPortal.currentActivity()?.let { activity ->
                (activity as? LifecycleOwner)?.let { owner ->
                    LogHelper.log("PublishStateViewManager", "click edit")
                    PublishStateViewManager.pendingShow = false
                    receiver.dismissDialog()
                    // Clearing the shared field here is safe for the queued work, because the let
                    // has already captured the task and the runnable receives it.
                    PublishStateViewManager.currentTask = null
                    PublishTaskDraft.executeSerially(ActionRunnable(owner, task, activity, 0))
                    Unit
                }
            }
        }
        return Unit
    }
}
