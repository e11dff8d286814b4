/*
 * A reusable function that returns its input with leading and trailing whitespace removed.
 */
package com.fenrevik.aiyum.page.home

object StringTrimFunction : Function1<String, String> {
    override fun invoke(value: String): String = value.trim()
}
