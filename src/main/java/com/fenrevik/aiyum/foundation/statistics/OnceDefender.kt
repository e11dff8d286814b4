/*
 * Runs an action at most once per refId for this instance's lifetime; the id is recorded before
 * the action runs.
 */
package com.fenrevik.aiyum.foundation.statistics

import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class OnceDefender {
    private val reportedRefIds: MutableSet<String> = mutableSetOf()

    fun runOnce(refId: String, action: () -> Unit) {
        ThreadUtil.isMainThread()
        if (reportedRefIds.contains(refId)) {
            return
        }
        reportedRefIds.add(refId)
        action()
    }
}
