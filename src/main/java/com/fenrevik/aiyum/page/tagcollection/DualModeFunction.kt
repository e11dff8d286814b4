/*
 * Implements a two-argument function whose behaviour depends on mode: mode 0 only checks its
 * argument types and returns Unit, while any other mode adds a coroutine context element to an
 * accumulated context. Callers pick one of the two shared instances.
 */
package com.fenrevik.aiyum.page.tagcollection

import com.fenrevik.aiyum.data.PoiCardVO
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement

class DualModeFunction(private val mode: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (mode) {
            0 -> {
                // These casts throw ClassCastException on other types, so this branch still
                // rejects wrong arguments even though its result is Unit.
                p1 as PoiCardVO
                p2 as Int
                Unit
            }
            else -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // A copyable element is added as its copyForChild result, so the accumulated
                // context gets a child copy rather than the same element.
                if (element is CopyableThreadContextElement<*>) {
                    return acc.plus(element.copyForChild())
                }
                acc.plus(element)
            }
        }
    }

    companion object {
        @JvmField
        val noOpInstance = DualModeFunction(0)

        @JvmField
        val foldInstance = DualModeFunction(1)
    }
}
