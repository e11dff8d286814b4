/*
 * Runs one of two background jobs chosen by kind. Kind 0 sends three poster preparation tasks to
 * the shared poster executor and waits up to four seconds on a latch they share. It then queues a
 * completion runnable with code 1, or with code 2 if waiting throws. Any other kind loads a square
 * thumbnail for a photo picker item and stores it in the adapter's cache. Both the cache and the
 * loading set are guarded by the cache's monitor.
 */
package com.sankuai.android.share.common.util

import android.content.Context
import android.util.Size

import com.meituan.android.yoda.fragment.face.TaskRunnable
import com.meituan.android.yoda.util.AudioRecordRunnable
import com.sankuai.android.share.bean.ShareBaseBean
import com.sankuai.android.share.util.ShareLog
import com.fenrevik.aiyum.page.photopicker.PhotoPickerAdapter
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem

import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ShareTaskRunner(val context: Context, val payload: Any?, val receiver: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val bean = payload as ShareBaseBean
                val callback = receiver as PosterTaskHelper.PosterCallback
                // The count of 3 matches the three tasks queued below, each of which is handed
                // this latch.
                val countDownLatch = CountDownLatch(3)
                try {
                    val currentTimeMillis = System.currentTimeMillis()
                    PosterTaskHelper.posterExecutor.execute(PosterTaskHelper.ShortUrlTask(context, bean, countDownLatch))
                    PosterTaskHelper.posterExecutor.execute(
                        PosterTaskHelper.PosterLoadTask(
                            context,
                            bean,
                            countDownLatch
                        )
                    )
                    PosterTaskHelper.posterExecutor.execute(PosterTaskHelper.LogoLoadTask(context, bean, countDownLatch))
                    // The boolean from await is ignored, so reaching the four-second timeout falls
                    // through to the code 1 runnable just as a full count-down does.
                    countDownLatch.await(4, TimeUnit.SECONDS)
                    ShareLog.log("总执行耗时：" + (System.currentTimeMillis() - currentTimeMillis))
                } catch (e: Exception) {
                    PosterTaskHelper.posterExecutor.execute(
                        TaskRunnable(
                            callback,
                            2
                        )
                    )
                    return
                } catch (th: Throwable) {
                    val imageExecutor = PosterTaskHelper.posterExecutor
                    imageExecutor.execute(
                        TaskRunnable(
                            callback,
                            2
                        )
                    )
                    // Throwables that are not Exceptions also queue code 2 before being rethrown
                    // to the thread running this task.
                    throw th
                }
                // Callbacks always run on posterExecutor: code 1 here, code 2 on failure.
                PosterTaskHelper.posterExecutor.execute(
                    AudioRecordRunnable(
                        callback,
                        1
                    )
                )
            }
            else -> {
                val photoPickerItem = payload as PhotoPickerItem
                val photoPickerAdapter = receiver as PhotoPickerAdapter

                try {
                    // Width and height both use the adapter's thumbnailSize, so thumbnails are
                    // requested square.
                    val size = Size(
                        photoPickerAdapter.thumbnailSize,
                        photoPickerAdapter.thumbnailSize
                    )
                    // ContentResolver.loadThumbnail needs API 29 or later and throws IOException
                    // when no thumbnail can be produced.
                    val bitmap = context.contentResolver.loadThumbnail(
                        photoPickerItem.contentUri,
                        size,
                        null
                    )

                    synchronized(photoPickerAdapter.thumbnailCache) {
                        photoPickerAdapter.thumbnailCache.put(photoPickerItem.id, bitmap)
                    }
                } catch (e: IOException) {
                    synchronized(photoPickerAdapter.thumbnailCache) {
                        photoPickerAdapter.loadingIds.remove(photoPickerItem.id)
                    }
                } catch (e: SecurityException) {
                    synchronized(photoPickerAdapter.thumbnailCache) {
                        photoPickerAdapter.loadingIds.remove(photoPickerItem.id)
                    }
                }
            }
        }
    }
}
