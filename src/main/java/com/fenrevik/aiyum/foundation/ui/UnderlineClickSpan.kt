/*
 * A clickable span that passes the tapped substring and its index range to a listener. It also
 * turns off the underline that a clickable span would otherwise get.
 */
package com.fenrevik.aiyum.foundation.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class UnderlineClickSpan(private val text: String, private val start: Int, private val end: Int, private val listener: (text: String, range: IntRange) -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Both the substring and the range cover start inclusive to end exclusive, so for start 3
        // and end 6 the listener gets characters 3 to 5 and the range 3..5.
        listener(text.substring(start, end), start until end)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
