package com.fenrevik.aiyum.feature.media

import com.meituan.android.singleton.AppContextHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// File trace for the live photo flow; while enabled, lines are appended to
// <cache>/live_debug/trace.log.
object DebugLog {
    /**
     * The switch is evaluated once, on the first trace call; later changes have no effect.
     */
    private val enabled: Lazy<Boolean> = lazy(DebugTraceSwitch)

    fun trace(msg: String) {
        if (!enabled.value) return
        try {
            // Before an app context exists, messages are dropped silently.
            val ctx = AppContextHolder.appContext ?: return
            val dir = File(ctx.cacheDir, "live_debug").apply { mkdirs() }
            val stamp = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
            File(dir, "trace.log").appendText("$stamp $msg\n")
        } catch (e: Throwable) {
            // Tracing must never break the caller.
        }
    }
}
