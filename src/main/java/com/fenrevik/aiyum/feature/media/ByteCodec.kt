/*
 * Turns a video reference string into a local, non-empty file for playback. The strategy depends
 * on the prefix. http(s) URLs are downloaded on a shared two-thread pool, and concurrent callers
 * for the same URL wait on one future. content URIs are checked by their first bytes, then either
 * extracted from a JPEG or copied as MP4 into the play cache. Any other string is treated as a
 * filesystem path. Cached files are named by the reference's SHA-1, and new data is written to a
 * temp file and renamed into place.
 */
package com.fenrevik.aiyum.feature.media

import android.content.Context
import android.net.Uri
import com.fenrevik.aiyum.foundation.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object ByteCodec {
    private const val TAG = "LivePhotoVideoCache"

    @JvmField
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Holds the in-flight download future per URL so that parallel resolveVideo calls for one URL
     * share a single task; the task removes its own entry once it finishes.
     */
    @JvmField
    val pendingDownloads = ConcurrentHashMap<String, CompletableFuture<File>>()

    /**
     * A fixed pool of two threads, so at most two downloads run at once and further submissions
     * queue.
     */
    @JvmField
    val downloadExecutor: ExecutorService =
        Executors.newFixedThreadPool(2) { runnable -> Thread(runnable) }

    /**
     * Blocks the calling thread for the whole resolution, including a remote download, and yields
     * null whenever no non-empty file results.
     */
    @Throws(IOException::class)
    fun resolveVideo(context: Context, videoRef: String): File? {
        when {
            videoRef.startsWith("http://") || videoRef.startsWith("https://") -> {
                // computeIfAbsent creates the future and submits the task only for the first
                // caller of a key; later callers receive that same future.
                val result = pendingDownloads.computeIfAbsent(videoRef) { key ->
                    val future = CompletableFuture<File>()
                    downloadExecutor.submit {
                        try {
                            future.complete(downloadVideo(context, key))
                        } finally {
                            // The two-argument remove deletes the entry only if it still maps to
                            // this future; a later request then starts a new task, which hits
                            // downloadVideo's cached-file check.
                            pendingDownloads.remove(key, future)
                        }
                    }
                    future
                }
                return try {
                    // get() blocks until the task completes; a download that fails inside
                    // downloadVideo completes the future with null, and any exception from get()
                    // is turned into null as well.
                    result.get()
                } catch (e: Throwable) {
                    null
                }
            }

            videoRef.startsWith("content://") -> {
                val head = try {
                    context.contentResolver.openInputStream(Uri.parse(videoRef))?.use { input ->
                        val buf = ByteArray(12)
                        var n = 0
                        // read may return fewer bytes than asked for, so it loops until 12 bytes
                        // are read or the stream ends; copyOf(n) trims the buffer, so a 5-byte
                        // stream yields a 5-byte head.
                        while (n < buf.size) {
                            val r = input.read(buf, n, buf.size - n)
                            if (r < 0) break
                            n += r
                        }
                        buf.copyOf(n)
                    }
                } catch (e: Throwable) {
                    LogHelper.i(TAG, "readUriHead failed: $videoRef, ${e.message}")
                    null
                }
                DebugLog.trace("cache.probe head: ${head?.joinToString(separator = "") { byte -> "%02x".format(byte) }}")
                if (head != null) {
                    // JPEG magic (FF D8): the video is embedded after the image
                    if (head.size >= 2 && head[0] == 0xFF.toByte() && head[1] == 0xD8.toByte()) {
                        DebugLog.trace("cache.probe: jpeg embedded, extract")
                        val cacheVideo =
                            File(getPlayCacheDir(context), "play-${sha1(videoRef)}.mp4")
                        // A non-empty play file from an earlier call is reused without reading the
                        // URI again.
                        if (cacheVideo.exists() && cacheVideo.length() > 0) {
                            return cacheVideo
                        }
                        // The nanoTime suffix gives each concurrent extraction its own temp file,
                        // so parallel callers for one URI never write the same file.
                        val tmp = File(
                            getPlayCacheDir(context),
                            "play-${sha1(videoRef)}.tmp-${System.nanoTime()}"
                        )
                        val uri = Uri.parse(videoRef)
                        val extracted = MotionPhotoDetector.extractVideoSafe(context, uri, tmp)
                        if (extracted == null) {
                            tmp.delete()
                        } else if (tmp.renameTo(cacheVideo) || (cacheVideo.exists() && cacheVideo.length() > 0)) {
                            return cacheVideo
                        } else {
                            tmp.delete()
                        }
                    } else if (head.size >= 8 && String(head, 4, 4, Charsets.US_ASCII) == "ftyp") {
                        // MP4 box header: 4-byte size followed by "ftyp"
                        DebugLog.trace("cache.probe: mp4 separate, copy")
                        val uri = Uri.parse(videoRef)
                        val cacheVideo =
                            File(getPlayCacheDir(context), "play-${sha1(videoRef)}.mp4")
                        // Declared outside try so the catch block can delete a partly written temp
                        // file.
                        var tmp: File? = null
                        return try {
                            if (cacheVideo.exists() && cacheVideo.length() > 0) {
                                cacheVideo
                            } else {
                                tmp = File(
                                    getPlayCacheDir(context),
                                    "play-${sha1(videoRef)}.tmp-${System.nanoTime()}"
                                )
                                getPlayCacheDir(context).mkdirs()
                                context.contentResolver.openInputStream(uri)?.use { input ->
                                    tmp!!.outputStream().use { output ->
                                        input.copyTo(output)
                                    }
                                }
                                // If openInputStream returned null, the temp file was never
                                // created and length() reports 0, so this path returns null.
                                if (tmp!!.length() <= 0) {
                                    DebugLog.trace("cache.copy empty: $videoRef")
                                    tmp.delete()
                                    null
                                } else {
                                    if (tmp.renameTo(cacheVideo) || (cacheVideo.exists() && cacheVideo.length() > 0)) {
                                        DebugLog.trace("cache.copy done: ${cacheVideo.length()} bytes")
                                        cacheVideo
                                    } else {
                                        DebugLog.trace("cache.copy empty: $videoRef")
                                        tmp.delete()
                                        null
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            DebugLog.trace("cache.copy failed: $videoRef, ${e.message}")
                            LogHelper.i(TAG, "copy video failed: $videoRef, ${e.message}")
                            tmp?.delete()
                            null
                        }
                    }
                }
                // Reached when the head is unreadable, matches neither signature, or JPEG
                // extraction produced no file.
                return null
            }

            else -> {
                // A missing or zero-length file at the path gives null.
                val videoFile = File(videoRef)
                return videoFile.takeIf { it.exists() && it.length() > 0 }
            }
        }
    }

    /**
     * Downloads into livephoto/download, separate from the play cache, and returns an existing
     * non-empty file without any network call. Failed responses and exceptions are logged and give
     * null.
     */
    fun downloadVideo(context: Context, videoRef: String): File? {
        val cacheDir = File(context.cacheDir, "livephoto/download")
        val videoFile = File(cacheDir, sha1(videoRef) + ".mp4")
        if (videoFile.exists() && videoFile.length() > 0) {
            return videoFile
        }
        return try {
            val response = httpClient.newCall(Request.Builder().url(videoRef).build()).execute()
            response.use { resp ->
                val body = resp.body()
                if (!resp.isSuccessful || body == null) {
                    val code = resp.code()
                    LogHelper.i(TAG, "download video failed: $videoRef, code: $code")
                    null
                } else {
                    videoFile.parentFile?.mkdirs()
                    val tmp = File(videoFile.parentFile, videoFile.name + ".tmp")
                    body.byteStream().use { input ->
                        tmp.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    // Renames only a non-empty temp file; an empty or unrenamable one is deleted
                    // and the result is null.
                    if (tmp.length() > 0 && tmp.renameTo(videoFile)) {
                        videoFile
                    } else {
                        tmp.delete()
                        null
                    }
                }
            }
        } catch (e: Throwable) {
            LogHelper.i(TAG, "download video error: $videoRef, ${e.message}")
            null
        }
    }

    fun getPlayCacheDir(context: Context): File = File(context.cacheDir, "livephoto/play")

    /**
     * Produces 40 lowercase hex characters (20 digest bytes, two digits each), so a given
     * reference always maps to the same cache file name.
     */
    fun sha1(value: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(value.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { "%02x".format(it) }
    }
}
