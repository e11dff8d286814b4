package com.fenrevik.aiyum.feature.media

import android.util.Log

/**
 * Decides whether DebugLog writes its trace file: on when the "LiveDebug" log tag is enabled
 * for DEBUG (adb shell setprop log.tag.LiveDebug DEBUG).
 */
object DebugTraceSwitch : () -> Boolean {
    override fun invoke(): Boolean = Log.isLoggable("LiveDebug", Log.DEBUG)
}
