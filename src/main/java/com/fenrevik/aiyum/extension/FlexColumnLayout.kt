/*
 * A FlexboxLayout that starts as a top-to-bottom column, with children stretched across its width
 * and packed at the top.
 */
package com.fenrevik.aiyum.extension

import android.content.Context
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

open class FlexColumnLayout(context: Context) : FlexboxLayout(context) {
    /**
     * These are defaults set at construction; builders may later change the direction, alignment
     * or justification on the same instance.
     */
    init {
        flexDirection = FlexDirection.COLUMN
        justifyContent = JustifyContent.FLEX_START
        alignItems = AlignItems.STRETCH
        alignContent = AlignContent.FLEX_START
    }
}
