package com.fenrevik.aiyum.feature.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenrevik.aiyum.foundation.log.LogHelper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Local copies of live-photo videos: a local path is used as it is, a remote one is downloaded
 * once into the cache directory. The result (the file, or null on failure) is handed to the
 * callback on the main thread.
 */
object LiveVideoCache {

    @JvmStatic
    val executor: ExecutorService = Executors.newSingleThreadExecutor(LivePhotoThreadFactory.INSTANCE)

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun prepare(context: Context, url: String, callback: (File?) -> Unit) {
        val file = resolve(context, url)
        mainHandler.post { callback(file) }
    }

    private fun resolve(context: Context, url: String): File? {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            val local = File(url.removePrefix("file://"))
            return if (local.exists()) local else null
        }
        val dir = File(context.cacheDir, "live_video")
        val target = File(dir, Integer.toHexString(url.hashCode()) + ".mp4")
        if (target.exists() && target.length() > 0) {
            return target
        }
        return try {
            dir.mkdirs()
            val partial = File(dir, target.name + ".part")
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { input ->
                    partial.outputStream().use { output -> input.copyTo(output) }
                }
            } finally {
                connection.disconnect()
            }
            if (partial.renameTo(target)) target else null
        } catch (t: Throwable) {
            LogHelper.log("LiveVideoCache", "download failed: ${t.message}")
            null
        }
    }
}
