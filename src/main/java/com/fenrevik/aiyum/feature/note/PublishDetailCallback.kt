package com.fenrevik.aiyum.feature.note

import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.data.ProgressBarDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper

/**
 * Receives the published note's detail and then tells every publish listener, on the UI thread,
 * that the publish succeeded. A failed detail request still reports the success, without the
 * feed info.
 */
class PublishDetailCallback(
    private val noteId: String,
    private val task: NotePublishTask,
    private val result: AddNoteResultDTO
) : (ProgressBarDTO?, Throwable?) -> Unit {
    override fun invoke(detail: ProgressBarDTO?, throwable: Throwable?) {
        if (throwable != null) {
            LogHelper.log("PublishTaskManager", "publish detail failed, noteId=$noteId, error=${throwable.message}")
        }
        detail?.feedInfo?.let { task.feedInfo = it }
        val listeners = synchronized(PublishTaskManager.instance) { ArrayList(PublishTaskManager.publishListeners) }
        LogHelper.log("PublishTaskManager", "notify publish success, noteId=$noteId, listenerCount=${listeners.size}")
        for (listener in listeners) {
            ThreadUtil.runOnUiThread { listener.onSuccess(task, result) }
        }
    }
}
