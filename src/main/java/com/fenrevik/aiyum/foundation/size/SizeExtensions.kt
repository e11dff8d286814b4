package com.fenrevik.aiyum.foundation.size

/** Kotlin forms of [SizeUtils]: design pixels (750-wide baseline) to screen pixels. */

val Int.dp: Int
    get() = SizeUtils.toPx(this)

val Int.px: Int
    get() = SizeUtils.toPx(this)

val Int.dpInt: Int
    get() = SizeUtils.toPx(this)

fun Int.dpToPx(): Int = SizeUtils.toPx(this)

fun toPx(value: Int): Int = SizeUtils.toPx(value)

fun scaled(value: Int): Int = SizeUtils.toPx(value)
