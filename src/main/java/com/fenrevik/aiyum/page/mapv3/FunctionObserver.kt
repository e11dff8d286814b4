package com.fenrevik.aiyum.page.mapv3

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a Function1<Any?, Unit> as a LiveData Observer
internal class FunctionObserver(private val f: Function1<@kotlin.jvm.JvmSuppressWildcards Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) { f(value) }
    override fun getFunctionDelegate(): Function<*> = f
    /**
     * Equality and hashCode follow the wrapped function, so a new wrapper around the same function
     * matches the observer already registered.
     */
    override fun equals(other: Any?): Boolean {
        // Equal when the other observer wraps an equal function
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return f.hashCode()
    }
}
