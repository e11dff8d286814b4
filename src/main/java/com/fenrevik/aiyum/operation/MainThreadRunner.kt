package com.fenrevik.aiyum.operation

import android.os.Handler
import android.os.Looper
import com.meituan.passport.SwitchRunnable
import java.lang.ref.WeakReference

object MainThreadRunner {

    val mainHandler = Handler(Looper.getMainLooper())

    val listenerRefs = ArrayList<WeakReference<*>>()

    // Runs the block immediately on the main thread, otherwise posts it there.
    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs synchronously, before this returns. Otherwise it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(SwitchRunnable(block, 4))
        }
    }
}
