/*
 * Handles the outcome of a note publish request for one NotePublishTask. On success it records the
 * new note id on the task and starts a follow-up detail request, whose result goes to
 * PublishDetailCallback. On failure it notifies every registered publish listener on the UI
 * thread. In both cases it then clears PublishTaskManager's current task and future.
 */
package com.fenrevik.aiyum.feature.note

import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.YumNetworkService

class PublishCompletionCallback(private val task: NotePublishTask) : (AddNoteResultDTO?, Throwable?) -> Unit {
    override fun invoke(result: AddNoteResultDTO?, throwable: Throwable?) {
        // Success needs both a result and no throwable. A null result without an error is treated
        // as failure, so listeners then receive a null throwable.
        if (throwable == null && result != null) {
            LogHelper.log("PublishTaskManager", "publish task completed with success, poiId=${task.requestData.poiId}, noteId=${result.noteId}")
            val noteId = result.noteId
            task.publishNoteId = noteId
            LogHelper.log("PublishTaskManager", "request publish detail, noteId=$noteId")
            val service = YumNetworkService.createWithLocation(PublishTaskManager.PublishDetailService::class.java)
            val future = YumNetworkService.futureForCall(service.getDetail(noteId!!))
            val detailCallback = PublishDetailCallback(noteId, task, result)
            future.whenComplete(ActionBiConsumer(detailCallback, 0))
        } else {
            LogHelper.log("PublishTaskManager", "publish task completed with failure, poiId=${task.requestData.poiId}, error=${throwable?.message ?: "empty result"}")
            val listeners = PublishTaskManager.publishListeners
            LogHelper.log("PublishTaskManager", "notify publish failure, poiId=${task.requestData.poiId}, error=${throwable?.message}, listenerCount=${listeners.size}")
            for (listener in listeners) {
                ThreadUtil.runOnUiThread(ActionRunnable(listener, task, throwable, 0))
            }
        }
        // Both fields are cleared under the PublishTaskManager lock right after the detail request
        // is started, without waiting for it to finish.
        synchronized(PublishTaskManager) {
            PublishTaskManager.currentTask = null
            PublishTaskManager.publishFuture = null
        }
        LogHelper.log("PublishTaskManager", "clear current publish task")
    }
}
