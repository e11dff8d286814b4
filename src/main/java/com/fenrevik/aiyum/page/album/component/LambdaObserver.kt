/*
 * Adapts a Kotlin function to a LiveData Observer whose equality and hash come from the wrapped
 * function.
 */
package com.fenrevik.aiyum.page.album.component

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将函数包装为 Observer，按被包装的函数判等。
 */
class LambdaObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Two wrappers of the same function are equal, so a fresh wrapper matches an observer that was
     * registered with an earlier one.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode() = getFunctionDelegate().hashCode()
}
