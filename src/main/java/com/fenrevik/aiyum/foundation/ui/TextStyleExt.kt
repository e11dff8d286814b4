package com.fenrevik.aiyum.foundation.ui

import android.widget.TextView

/** TextStyleUtil's size and weight setters in the receiver form the Kotlin pages call. */
fun TextView.applyTextStyle(fontSize: Int, fontWeight: Int) = TextStyleUtil.applyTextStyle(this, fontSize, fontWeight)

fun TextView.setTextSizeDp(fontSize: Int) = TextStyleUtil.setTextSizeDp(this, fontSize)

fun TextView.setTypefaceStyle(fontWeight: Int) = TextStyleUtil.setTypefaceStyle(this, fontWeight)
