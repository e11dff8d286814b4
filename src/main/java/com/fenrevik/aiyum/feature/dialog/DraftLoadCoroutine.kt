/*
 * Suspends until the draft saved for the task's poi id is loaded, then relaunches the publish
 * activity from that draft.
 */
package com.fenrevik.aiyum.feature.dialog

import android.app.Activity
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.publish.NotePublishActivity

class DraftLoadCoroutine(
    private val publishTask: NotePublishTask,
    private val activity: Activity,
) {

    suspend fun run() {
        val draft = PublishTaskDraft.awaitDraft(publishTask.requestData.poiId)
        // When no draft is found, the failure is only logged, and nothing is launched.
        if (draft == null) {
            LogHelper.log("PublishStateViewManager", "load draft failed, poiId: ${publishTask.requestData.poiId}")
            return
        }
        NotePublishActivity.launchFromDraft(activity, draft)
    }
}
