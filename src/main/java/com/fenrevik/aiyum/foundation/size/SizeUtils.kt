package com.fenrevik.aiyum.foundation.size

import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Turns sizes given in design pixels (a 750-pixel-wide screen) into screen pixels, through the
 * scale that ScreenScaleLaunchTask keeps in [SizeConfig]. Every helper here is the same
 * conversion under the name its callers use.
 */
object SizeUtils {

    @JvmStatic
    val displayMetrics: DisplayMetrics
        get() = SizeConfig.displayMetrics ?: Resources.getSystem().displayMetrics

    /** Screen pixels per design pixel. */
    @JvmStatic
    val density: Float
        get() = SizeConfig.scale

    @JvmStatic
    fun toPx(value: Int): Int = Math.round(value * SizeConfig.scale)

    @JvmStatic
    fun dp(value: Int): Int = toPx(value)

    val Int.dp: Int
        get() = toPx(this)

    @JvmStatic
    fun dpToPx(value: Int): Int = toPx(value)

    @JvmStatic
    fun dp2px(value: Int): Int = toPx(value)

    @JvmStatic
    fun dp2px2Int(value: Int): Int = toPx(value)

    @JvmStatic
    fun px(value: Int): Int = toPx(value)

    @JvmStatic
    fun scale(value: Int): Int = toPx(value)

    @JvmStatic
    fun scaled(value: Int): Int = toPx(value)

    @JvmStatic
    fun designToPx(value: Int): Int = toPx(value)

    @JvmStatic
    fun designPx(value: Int): Int = toPx(value)

    @JvmStatic
    fun dpScaled(value: Int): Int = toPx(value)

    @JvmStatic
    fun rpx(value: Int): Int = toPx(value)

    @JvmStatic
    fun dpToPxRounded(value: Int): Int = toPx(value)

    /** A line stays at least one pixel thick, however small the screen. */
    @JvmStatic
    fun lineWidth(value: Int): Int = Math.max(1, toPx(value))

    @JvmStatic
    fun borderPx(value: Int): Int = lineWidth(value)

    @JvmStatic
    fun strokeWidth(value: Int): Int = lineWidth(value)
}
