/*
 * Coordinates note publishing through one shared slot held in companion fields. publish stores the
 * task and its future, and isIdle and tryStartPublish read that future to decide whether a new
 * publish may start. publish replaces currentTask and publishFuture without checking isIdle, so
 * the guard exists only in tryStartPublish. Listeners are registered once each and are told of a
 * start on the UI thread.
 */
package com.fenrevik.aiyum.feature.note

import android.content.Context
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.http.GET
import com.sankuai.meituan.retrofit2.http.Query
import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.data.NoteInfoDTO
import com.fenrevik.aiyum.data.ProgressBarDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import java.util.concurrent.CompletableFuture

class PublishTaskManager private constructor() {

    interface PublishListener {
        fun onStart(task: NotePublishTask)
        fun onSuccess(task: NotePublishTask, result: AddNoteResultDTO)
        fun onCancel(task: NotePublishTask)
    }

    interface PublishDetailService {
        @GET("/api/homepage/publishdetail")
        fun getDetail(@Query("noteId") noteId: String): Call<ProgressBarDTO>
    }

    companion object {
        @JvmField val instance = PublishTaskManager()
        /**
         * The companion fields are shared through the single instance and are read and written
         * under synchronized on that instance.
         */
        @JvmField val publishListeners = ArrayList<PublishListener>()

        @JvmField var pendingNoteInfo: NoteInfoDTO? = null
        @JvmField var currentTask: NotePublishTask? = null
        @JvmField var publishFuture: CompletableFuture<AddNoteResultDTO>? = null
    }

    fun addListener(listener: PublishListener?) {
        if (listener == null) return
        // A duplicate registration is ignored, and a null listener does nothing.
        synchronized(this) {
            if (!publishListeners.contains(listener)) {
                publishListeners.add(listener)
            }
        }
    }

    /**
     * Runs [task] in the one publish slot: tells the listeners it started, waits for its image and
     * live-video uploads, sends the note (PublishStepFunction), then hands the outcome to
     * PublishResultHandler and PublishCompletionCallback.
     */
    fun publish(task: NotePublishTask) {
        LogHelper.log("PublishTaskManager", "start publish task, poiId=${task.requestData.poiId}")
        val listeners = synchronized(this) {
            currentTask = task
            // A copy is taken under the lock, so listeners are notified without holding it.
            ArrayList(publishListeners)
        }
        task.publishMode = 2
        for (listener in listeners) {
            ThreadUtil.runOnUiThread { listener.onStart(task) }
        }
        // All image upload and live-video futures must complete before PublishStepFunction kind 0
        // runs; with none, allOf completes at once. If any upload fails, allOf fails and the
        // compose step is skipped, so the handlers receive that error.
        val uploads = (task.uploadRecords.values + task.liveVideoFutures.values).map { it as CompletableFuture<*> }
        @Suppress("UNCHECKED_CAST")
        val future = CompletableFuture.allOf(*uploads.toTypedArray())
            .thenCompose(PublishStepFunction(task, 0) as java.util.function.Function<Void?, CompletableFuture<AddNoteResultDTO>>)
        synchronized(this) {
            publishFuture = future
        }
        // Both callbacks attach to the same future, and CompletableFuture gives no order between
        // them.
        future.whenComplete(PublishResultHandler(task))
        future.whenComplete(ActionBiConsumer(PublishCompletionCallback(task), 0))
    }

    /** Returns true when another publish is still running, i.e. the new one is blocked. */
    fun tryStartPublish(context: Context?): Boolean {
        ThreadUtil.isMainThread()
        // Reports blocked (true) only while publishFuture exists and is neither done nor
        // cancelled, and a Toast then asks the user to try again later.
        val alreadyRunning = !isIdle()
        if (alreadyRunning) {
            LogHelper.log("PublishTaskManager", "publish blocked: another task is running")
            Toast.makeText(context, "有正在发布的内容，请稍后再试", Toast.LENGTH_SHORT).show()
        }
        return alreadyRunning
    }

    fun isIdle(): Boolean {
        synchronized(this) {
            val future = publishFuture
            return future == null || future.isDone || future.isCancelled
        }
    }
}
