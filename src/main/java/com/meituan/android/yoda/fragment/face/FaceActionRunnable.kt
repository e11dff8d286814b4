/*
 * Performs one task chosen by type, casting target and argument to the classes that branch
 * expects. Several branches do file or image work and hand each outcome to
 * ThreadUtil.runOnUiThread as a separate runnable with its own numeric code, so success and each
 * kind of failure reach the UI separately. The last branch starts a note publish. It waits for the
 * upload futures of the task's images, chains note creation onto them, records the task and future
 * in PublishTaskManager under a lock, and then notifies the registered listeners and attaches the
 * completion callback.
 */
package com.meituan.android.yoda.fragment.face

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import com.meituan.android.yoda.fragment.voiceprint.VoiceprintTask
import com.meituan.android.yoda.util.RunnableDispatcher
import com.meituan.android.yoda.widget.tool.EventReporter
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.data.AddNoteResultDTO
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.feature.note.PublishCompletionCallback
import com.fenrevik.aiyum.feature.note.PublishResultHandler
import com.fenrevik.aiyum.feature.note.PublishStepFunction
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.foundation.color.ImageColorExtractor
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.fileutil.FileUtil
import com.fenrevik.aiyum.foundation.image.BlurTransformation
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsTask
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.category.ranking.CategoryRankingActivity
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.home.view.LocationRequestBar
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.mapv3.HoleOverlayView
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.mapv3.MapV3RemoveViewAction
import com.fenrevik.aiyum.page.me.CertificateDialog
import com.fenrevik.aiyum.page.publish.NotePublishActivity
import java.util.HashMap
import java.util.concurrent.CompletableFuture

class FaceActionRunnable(
    @JvmField val target: Any,
    @JvmField val argument: Any,
    @JvmField val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val faceVerifyFragment = target as FaceVerifyFragment
                // This is an unchecked cast, and the map is passed unchanged as the report
                // payload.
                val payload = argument as HashMap<String, Any?>
                faceVerifyFragment.loadingHelper.hide()
                faceVerifyFragment.isLoading = false
                // The loading and finished flags are updated before onBackPressed, so anything
                // that reads them during back navigation sees the finished state.
                faceVerifyFragment.isFinished = true
                faceVerifyFragment.activity?.onBackPressed()
                // The event is reported after navigation has been triggered.
                EventReporter.report(
                    4,
                    EventReporter.Event.FACE_BUTTON_CONFIRM,
                    payload
                )
            }

            1 -> {
                val albumImagePath = target as String
                val albumCreateActivity = argument as AlbumCreateActivity
                // The try covers parsing, resolving, decoding and colour extraction, and any
                // exception from them is routed to RunnableDispatcher with code 2 instead of
                // propagating.
                try {
                    val uri = Uri.parse(albumImagePath)
                    // Each failure stage posts a different runnable: code 4 for no Uri,
                    // TaskRunnable code 5 for an unresolvable file, and FragmentActionRunnable
                    // code 3 for an undecodable image.
                    if (uri == null) {
                        ThreadUtil.runOnUiThread(ActionRunnable(albumCreateActivity, 4))
                    } else {
                        val file = FileUtil.resolveUriToFile(albumCreateActivity, uri)
                        if (file == null) {
                            ThreadUtil.runOnUiThread(TaskRunnable(albumCreateActivity, 5))
                        } else {
                            val path = file.absolutePath
                            // BitmapFactory.decodeFile returns null when the file cannot be
                            // decoded as an image, which leads to the branch below.
                            val bitmap = BitmapFactory.decodeFile(path)
                            if (bitmap == null) {
                                ThreadUtil.runOnUiThread(FragmentActionRunnable(albumCreateActivity, 3))
                            } else {
                                val hexColor = ImageColorExtractor.extractHexColor(bitmap)
                                // The decoded bitmap, its file path and the extracted colour are
                                // delivered together on the UI thread.
                                ThreadUtil.runOnUiThread(StatisticsTask(albumCreateActivity, bitmap, path, hexColor))
                            }
                        }
                    }
                } catch (e: Exception) {
                    ThreadUtil.runOnUiThread(RunnableDispatcher(e, albumCreateActivity, 2))
                }
            }

            2 -> {
                val rankingActivity = target as CategoryRankingActivity
                val url = argument as String
                // These are 0 until the view has been laid out.
                val width = rankingActivity.headerBlurImageView.width
                val height = rankingActivity.headerBlurImageView.height
                val requestCreator = Picasso.m(rankingActivity).k(url)
                // The two sized calls are made only when both dimensions are positive, so an
                // unmeasured 0x0 view skips them.
                if (width > 0 && height > 0) {
                    requestCreator.w(width, height)
                    requestCreator.e()
                }
                // Both paths end with the same call on headerBlurImageView; they differ only in
                // that BlurTransformation is attached first when SDK_INT is below 31.
                if (Build.VERSION.SDK_INT >= 31) {
                    requestCreator.l(rankingActivity.headerBlurImageView)
                } else {
                    requestCreator.x(BlurTransformation(rankingActivity))
                    requestCreator.l(rankingActivity.headerBlurImageView)
                }
            }

            3 -> {
                val cropImageActivity = target as CropImageActivity
                val outputPath = argument as String
                val resultIntent = Intent()
                resultIntent.putExtra("extra_cropped_image", outputPath)
                // -1 is Activity.RESULT_OK, and the cropped file path travels back under
                // "extra_cropped_image".
                cropImageActivity.setResult(-1, resultIntent)
                cropImageActivity.finish()
            }

            4 -> {
                val homeFeedFragment = target as HomeFeedFragment
                val locationRequestBar = argument as LocationRequestBar
                homeFeedFragment.removeFromContent(locationRequestBar)
            }

            5 -> {
                val mapV3Activity = target as MapV3Activity
                val holeOverlayView = argument as HoleOverlayView
                // The runnable can arrive after the activity has started finishing, and in that
                // case nothing is animated.
                if (mapV3Activity.isFinishing || mapV3Activity.isDestroyed) {
                    return
                }
                val position = IntArray(2)
                holeOverlayView.getLocationOnScreen(position)
                // The touch point minus the overlay's screen origin gives the hole centre; for
                // example, a touch at (540, 1200) with the view at (0, 200) gives (540, 1000).
                val holeX = mapV3Activity.touchX - position[0]
                val holeY = mapV3Activity.touchY - position[1]
                // The diagonal is the longest distance inside the view, so this end radius covers
                // the whole view wherever the hole starts; for example, 1080x1920 gives about
                // 2203.
                val hypot =
                    Math.hypot(holeOverlayView.width.toDouble(), holeOverlayView.height.toDouble()).toFloat()
                VibrationHelper.vibrate(2)
                // The animation runs for 500 ms, with MapV3RemoveViewAction passed as the last
                // argument.
                holeOverlayView.animateHole(
                    holeX,
                    holeY,
                    // The hole opens from the touch point itself.
                    0f,
                    hypot,
                    500L,
                    MapV3RemoveViewAction(mapV3Activity, holeOverlayView)
                )
            }

            6 -> {
                val certificateDialog = target as CertificateDialog
                val bitmap = argument as Bitmap
                // This tag is shared by the success log and the failure log.
                val tag = "EpicureCertificateDialog"
                try {
                    // A millisecond timestamp makes each saved file name distinct.
                    val fileName = "YumCertificate_${System.currentTimeMillis()}.png"
                    val values = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    }
                    val uri = certificateDialog.context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                    // If the MediaStore row cannot be created, insert returns null and
                    // TaskRunnable code 7 reports it.
                    if (uri == null) {
                        ThreadUtil.runOnUiThread(TaskRunnable(certificateDialog, 7))
                    } else {
                        // If openFileDescriptor returns null, nothing is written and neither UI
                        // runnable is posted; use closes the descriptor after the block.
                        certificateDialog.context.contentResolver.openFileDescriptor(uri, "w")?.use { pfd ->
                            bitmap.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                ParcelFileDescriptor.AutoCloseOutputStream(pfd)
                            )
                            ThreadUtil.runOnUiThread(ActionRunnable(certificateDialog, 7))
                            LogHelper.log(tag, "保存推荐官头像到本地成功")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from insert, opening or compressing is logged with its message
                    // and sent to the UI as FragmentActionRunnable code 5.
                    LogHelper.log(tag, "保存推荐官头像失败: ${e.message}")
                    ThreadUtil.runOnUiThread(FragmentActionRunnable(certificateDialog, 5))
                }
            }

            else -> {
                val publishTask = target as NotePublishTask
                val activity = argument as NotePublishActivity
                // noteId is copied from the activity before logging, so isEdit is true exactly
                // when the activity holds a non-empty noteId.
                publishTask.requestData.noteId = activity.noteId
                LogHelper.log(
                    "PublishTask",
                    "publish task started, poiId=${publishTask.requestData.poiId}, isEdit=${!TextUtils.isEmpty(publishTask.requestData.noteId)}, " +
                            "imageCount=${publishTask.imagePaths?.size ?: 0}, " +
                            "sceneCount=${NotePublishTask.sizeOf(publishTask.requestData.diningScenes)}, " +
                            "mateCount=${NotePublishTask.sizeOf(publishTask.requestData.diningMateIds)}"
                )
                // Mode 2 is what the next log line reports as UPLOADING.
                publishTask.publishMode = 2
                LogHelper.log("PublishTask", "publish state changed: UPLOADING")
                val images = publishTask.imagePaths
                // With no images, an already completed future lets the note-creation step start
                // immediately.
                val imageUploadFuture: CompletableFuture<Any?> = if (images == null || images.isEmpty()) {
                    CompletableFuture.completedFuture(null as Any?)
                } else {
                    val futures = mutableListOf<CompletableFuture<*>>()
                    for (path in images) {
                        // Empty paths are skipped. A path with neither an upload record nor a
                        // live-video future adds nothing, and allOf over an empty array completes
                        // at once.
                        if (TextUtils.isEmpty(path)) continue
                        publishTask.uploadRecords[path]?.let { futures.add(it as CompletableFuture<*>) }
                        // A path can contribute both futures, so a live image waits for its
                        // picture upload and its video.
                        publishTask.liveVideoFutures[path]?.let { futures.add(it) }
                    }
                    @Suppress("UNCHECKED_CAST")
                    (CompletableFuture.allOf(*futures.toTypedArray<CompletableFuture<*>>()) as CompletableFuture<Any?>)
                }
                // PublishStepFunction runs only after every collected future succeeds. If any of
                // them fails, allOf fails, the step is skipped, and PublishResultHandler receives
                // the error.
                val noteCreateFuture = imageUploadFuture
                    .thenCompose(PublishStepFunction(publishTask, 0) as java.util.function.Function<Any?, java.util.concurrent.CompletionStage<AddNoteResultDTO>>)
                    .whenComplete(PublishResultHandler(publishTask))
                val taskManager = publishTask.taskManager
                // The new task and future replace the previous ones. Both are set under the
                // taskManager lock so readers holding that lock see a matching pair.
                synchronized(taskManager) {
                    PublishTaskManager.currentTask = publishTask
                    PublishTaskManager.publishFuture = noteCreateFuture
                }
                LogHelper.log(
                    "PublishTaskManager",
                    "commit publish task, poiId=${publishTask.requestData.poiId}, state=${publishTask.publishMode}"
                )
                val poiId = publishTask.requestData.poiId
                val listeners = PublishTaskManager.publishListeners
                LogHelper.log(
                    "PublishTaskManager",
                    "notify publish start, poiId=$poiId, listenerCount=${listeners.size}"
                )
                // Each listener is notified in a separate UI-thread runnable with code 1.
                for (listener in listeners) {
                    ThreadUtil.runOnUiThread(VoiceprintTask(listener, publishTask, 1))
                }
                val completion = PublishCompletionCallback(publishTask)
                // The completion callback is attached after the listeners are scheduled; if the
                // future has already completed, whenComplete runs it immediately on this thread.
                noteCreateFuture.whenComplete { result, error -> completion(result, error) }
            }
        }
    }
}
