package com.fenrevik.aiyum.page.home

/**
 * True for any non-empty string, so whitespace-only strings still pass.
 */
object NotEmptyPredicate : Function1<String, Boolean> {
    override fun invoke(value: String): Boolean = value.isNotEmpty()
}
