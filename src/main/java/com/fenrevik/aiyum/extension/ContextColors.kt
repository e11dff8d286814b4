package com.fenrevik.aiyum.extension

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R

/**
 * Each getter calls ContextCompat.getColor on every read and caches nothing, so results follow the
 * wrapped context's resources. The wrapper holds the context for as long as it lives.
 */
class ContextColors(val context: Context) {

    val brandHighlight: Int
        get() = ContextCompat.getColor(context, R.color.brand_highlight)

    val separateLine: Int
        get() = ContextCompat.getColor(context, R.color.separate_line)

    val primaryText: Int
        get() = ContextCompat.getColor(context, R.color.primary_text)

    val secondaryText: Int
        get() = ContextCompat.getColor(context, R.color.secondary_text)

    val secondary30Text: Int
        get() = ContextCompat.getColor(context, R.color.secondary_30_text)

    val blackTransparent50: Int
        get() = ContextCompat.getColor(context, R.color.black_transparent_50)

    val labelBackground: Int
        get() = ContextCompat.getColor(context, R.color.label_background)

    val redText: Int
        get() = ContextCompat.getColor(context, R.color.red_text)

    val whiteBackground: Int
        get() = ContextCompat.getColor(context, R.color.white_bg)

    val dimBackground: Int
        get() = ContextCompat.getColor(context, R.color.dim_bg)
}
