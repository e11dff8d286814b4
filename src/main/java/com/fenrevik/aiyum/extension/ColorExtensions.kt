/*
 * Adds colour helpers. One replaces a colour's alpha. The rest all hand back a ContextColors
 * wrapper around a context, and are reachable as extension properties, extension functions or Java
 * statics.
 */
package com.fenrevik.aiyum.extension

import android.content.Context
import android.graphics.Color

/**
 * alpha is read as a fraction from 0 to 1, because Color.argb here takes floats; red, green and
 * blue are kept, so an opaque colour with 0.5 comes back at half opacity with the same RGB.
 */
fun Int.withAlpha(alpha: Number): Int {
    val color = Color.valueOf(this)
    return Color.argb(alpha.toFloat(), color.red(), color.green(), color.blue())
}

fun Context.toContextColors(): ContextColors {
    return ContextColors(this)
}

/**
 * The same helpers called as statics (ColorExtensions.toContextColors(context) ...); the
 * colors, themeColors, getContextColors, palette and colorScheme names all give the context's
 * ContextColors.
 */
object ColorExtensions {
    @JvmStatic
    fun withAlpha(color: Int, alpha: Number): Int = color.withAlpha(alpha)

    @JvmStatic
    fun toContextColors(context: Context): ContextColors = context.toContextColors()

    @JvmStatic
    fun colors(context: Context): ContextColors = context.toContextColors()

    @JvmStatic
    fun themeColors(context: Context): ContextColors = context.toContextColors()

    @JvmStatic
    fun getContextColors(context: Context): ContextColors = context.toContextColors()

    @JvmStatic
    fun palette(context: Context): ContextColors = context.toContextColors()

    @JvmStatic
    fun colorScheme(context: Context): ContextColors = context.toContextColors()
}

/**
 * Each read builds a new ContextColors; nothing is cached.
 */
val Context.colors: ContextColors
    get() = toContextColors()

fun Context.colors(): ContextColors = toContextColors()

val Context.palette: ContextColors
    get() = toContextColors()

fun Context.colorScheme(): ContextColors = toContextColors()
