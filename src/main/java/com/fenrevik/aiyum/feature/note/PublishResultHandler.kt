/*
 * Receives the outcome of a note publish future and updates its NotePublishTask. whenComplete
 * passes either a result or a throwable. On failure the task calls onPublishFailed, and
 * publishMode is set to 6 unless it was already 4. On success mode becomes 5, the per-poiId backup
 * in UserStorage is removed, upload state and the live-photo cache folders are cleared, and a
 * NoteTipsTask is queued.
 */
package com.fenrevik.aiyum.feature.note

import android.text.TextUtils
import com.meituan.android.singleton.c_2
import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.storage.UserStorage
import java.io.File
import java.util.function.BiConsumer

class PublishResultHandler(
    @JvmField val task: NotePublishTask
) : BiConsumer<AddNoteResultDTO?, Throwable?> {

    override fun accept(result: AddNoteResultDTO?, error: Throwable?) {
        // An error while publishMode is 4 fails the task without changing the mode or imagePaths.
        if (error != null && task.publishMode == 4) {
            LogHelper.log("PublishTask", "publish ended: upload failed, error=" + error.message)
            task.onPublishFailed()
            return
        }

        // A null result with no error also counts as a failure and is logged as an empty response.
        if (error != null || result == null) {
            LogHelper.log(
                "PublishTask",
                "publish ended: request failed, error=" + (if (error == null) "empty response" else error.message)
            )
            task.publishMode = 6
            task.imagePaths = null
            task.onPublishFailed()
            return
        }

        LogHelper.log("PublishTask", "publish ended: success, noteId=" + result.noteId)
        task.publishMode = 5

        // The publish backup is stored per poiId
        val requestData = task.requestData
        if (requestData != null && !TextUtils.isEmpty(requestData.poiId)) {
            UserStorage.INSTANCE.remove("PublishTaskBackup_" + task.requestData.poiId)
            LogHelper.log("PublishTask", "clear publish backup, poiId=" + task.requestData.poiId)
        } else {
            LogHelper.log("PublishTask", "clear publish backup skipped: poiId is empty")
        }

        LogHelper.log("PublishTask", "clear publish intermediate data, poiId=" + task.requestData.poiId)
        // Only success clears uploadRecords, liveVideoFutures and livePhotoMetas; the failure
        // paths leave them as they are.
        task.imagePaths = null
        task.uploadRecords.clear()
        task.liveVideoFutures.clear()
        task.livePhotoMetas.clear()

        val ctx = c_2.a
        if (ctx != null) {
            // deleteRecursively reports failure only through its return value, which is ignored
            // here.
            File(ctx.cacheDir, "livephoto/publish").deleteRecursively()
            File(ctx.cacheDir, "livephoto/play").deleteRecursively()
        }

        val poiId: String = task.requestData.poiId
        // NoteTipsTask is handed to PublishTaskDraft.executor rather than run inside this
        // callback.
        PublishTaskDraft.executor.execute(NoteTipsTask(poiId, null, 0))
    }
}
