package com.fenrevik.aiyum.operation

import java.lang.ref.WeakReference

// Matches weak references whose referent has been collected.
object WeakRefClearedPredicate : (Any?) -> Boolean {

    /**
     * Items that are not a WeakReference throw ClassCastException.
     */
    override fun invoke(item: Any?): Boolean {
        val reference = item as WeakReference<*>
        return reference.get() == null
    }
}
