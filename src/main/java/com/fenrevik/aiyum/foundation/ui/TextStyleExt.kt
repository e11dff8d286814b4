package com.fenrevik.aiyum.foundation.ui

import android.widget.TextView
import com.fenrevik.aiyum.foundation.size.SizeUtil

/** Sets the text size in design dp, as [TextStyleUtil.setTextSizeDp] does. */
fun TextView.setTextSizeDp(sizeDp: Int) = TextStyleUtil.setTextSizeDp(this, sizeDp)

/** Sets the font weight, as [TextStyleUtil.setTypefaceStyle] does. */
fun TextView.setTypefaceStyle(weight: Int) = TextStyleUtil.setTypefaceStyle(this, weight)

/** The text size in design dp; setting it goes through [TextStyleUtil.setTextSizeDp]. */
var TextView.textSizeDp: Int
    get() = SizeUtil.toPx(100).let { if (it == 0) 0 else Math.round(textSize * 100f / it) }
    // Named apart from the setTextSizeDp extension above, which has the same JVM signature.
    @JvmName("updateTextSizeDp") set(value) = TextStyleUtil.setTextSizeDp(this, value)

/** TextStyleUtil's size and weight setters in the receiver form the Kotlin pages call. */
fun TextView.applyTextStyle(fontSize: Int, fontWeight: Int) = TextStyleUtil.applyTextStyle(this, fontSize, fontWeight)

