package com.fenrevik.aiyum.extension

import android.content.Context
import android.graphics.Color

/**
 * alpha is a fraction from 0 to 1, not 0 to 255. For example, 0.5 gives half opacity and keeps the
 * RGB.
 */
fun Int.withAlpha(alpha: Number): Int {
    val color = Color.valueOf(this)
    return Color.argb(alpha.toFloat(), color.red(), color.green(), color.blue())
}

fun Context.toContextColors(): ContextColors {
    return ContextColors(this)
}
