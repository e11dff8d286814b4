/*
 * Works as a one-argument function whose behaviour depends on mode, with untyped constructor
 * values that are cast only when it is invoked. In mode 0 it builds a title row and an info row
 * from the Context in first. It adds the two rows to the FlexLayoutBuilder passed as the argument,
 * title first. As it creates each label, separator and the info row, it stores them on the
 * PoiCardFragment in second, so that fragment holds direct references to these views. Any other
 * mode ignores the argument and removes pending posts of the Runnable in second from the Handler
 * in first. If the mode does not match the types it was given, the call fails with a
 * ClassCastException.
 */
package com.fenrevik.aiyum.page.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Mode 0 builds the title row and the info row of a [PoiCardFragment] into a [FlexLayoutBuilder];
 * any other mode removes a pending runnable from a handler.
 */
class FlexItemBuilder(private val first: Any, private val second: Any, private val mode: Int) :
    (Any?) -> Unit {
    /**
     * Mode 0 expects a FlexLayoutBuilder as the argument, a Context as first and a PoiCardFragment as
     * second. Any other mode expects a Runnable as second.
     */
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                // Throws ClassCastException when a mode 0 instance gets anything other than a
                // FlexLayoutBuilder, including null.
                val flexLayoutBuilder = it as FlexLayoutBuilder
                // Inside with, this is the Context, so every view below is created from that one
                // context.
                with(first as Context) {
                    // 标题层
                    val frameLayout = FrameLayout(this).apply {
                        // Full parent width makes each of the two rows span the flex container's
                        // width.
                        layoutParams = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, SizeUtils.toPx(0), 0, 0)
                        }
                    }
                    val tag = TextView(this@with).also {
                        it.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        // The literal is beyond Int range and so is a Long in Kotlin; toInt keeps
                        // the low 32 bits, which is the ARGB colour with fully opaque 0xFF alpha.
                        it.setTextColor(0xFF010626.toInt())
                        it.setSingleLine()
                        // Together with setSingleLine, a long title ends in an ellipsis instead of
                        // wrapping.
                        it.ellipsize = android.text.TextUtils.TruncateAt.END
                        it.gravity = Gravity.CENTER_VERTICAL
                        TextStyleUtil.applyTextStyle(it, 30, 500)
                        // A line height of 34 matches the 34-high image added to the same frame,
                        // so the text line and the image have the same height.
                        it.lineHeight = SizeUtils.toPx(34)
                        (second as PoiCardFragment).titleLabel = it
                    }
                    frameLayout.addView(tag)
                    val imageView = ImageView(this@with).also {
                        it.layoutParams = FrameLayout.LayoutParams(
                            SizeUtils.toPx(30), SizeUtils.toPx(34)
                        ).apply {
                            // The title fills the frame's width, so this image sits over its end;
                            // it is added after the title and so draws on top of it.
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                        it.setImageResource(R.drawable.celllabelshadow)
                        it.visibility = View.VISIBLE
                    }
                    frameLayout.addView(imageView)
                    // Added before the info row, so the title is the builder's first child.
                    flexLayoutBuilder.addViewChild(frameLayout)
                    // 底部水平栏(基础组件)
                    val bottomHorizontalLinearLayout = LinearLayout(this).also {
                        // A fixed height of 36 with 8 above it; the children use MATCH_PARENT
                        // height and centre-vertical gravity, so all of their text shares one
                        // centre line.
                        it.layoutParams = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(36)
                        ).apply {
                            setMargins(0, SizeUtils.toPx(8), 0, 0)
                        }
                        it.orientation = LinearLayout.HORIZONTAL
                        it.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                        (second as PoiCardFragment).infoRow = it
                    }
                    val poi = TextView(this).also {
                        it.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        it.setTextColor(this.getColor(R.color.secondary_text))
                        it.setSingleLine()
                        // Only this first label ellipsizes; the second and third are single-line
                        // with no truncation mode.
                        it.ellipsize = android.text.TextUtils.TruncateAt.END
                        it.gravity = Gravity.CENTER_VERTICAL
                        TextStyleUtil.applyTextStyle(it, 26, 400)
                        (second as PoiCardFragment).firstInfoLabel = it
                    }
                    // Children go in as label, separator, label, separator, label, and that is
                    // their left-to-right order in the row.
                    bottomHorizontalLinearLayout.addView(poi)
                    // Separators come from the fragment's createSeparatorView and are stored back
                    // on it as firstSeparator and secondSeparator.
                    val pointIcon = (second as PoiCardFragment).createSeparatorView(this).also {
                        (second as PoiCardFragment).firstSeparator = it
                    }
                    bottomHorizontalLinearLayout.addView(pointIcon)
                    val paidMask = TextView(this).also {
                        it.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        it.setTextColor(this.getColor(R.color.secondary_text))
                        it.setSingleLine()
                        it.gravity = Gravity.CENTER_VERTICAL
                        TextStyleUtil.applyTextStyle(it, 26, 400)
                        // Starts as GONE, so it takes no space in the row until its visibility is
                        // changed.
                        it.visibility = View.GONE
                        (second as PoiCardFragment).secondInfoLabel = it
                    }
                    bottomHorizontalLinearLayout.addView(paidMask)
                    val pointIcon1 = (second as PoiCardFragment).createSeparatorView(this).also {
                        (second as PoiCardFragment).secondSeparator = it
                    }
                    bottomHorizontalLinearLayout.addView(pointIcon1)
                    val distance = TextView(this).also {
                        it.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        it.setTextColor(this.getColor(R.color.secondary_text))
                        it.setSingleLine()
                        it.gravity = Gravity.CENTER_VERTICAL
                        TextStyleUtil.applyTextStyle(it, 26, 400)
                        (second as PoiCardFragment).thirdInfoLabel = it
                    }
                    bottomHorizontalLinearLayout.addView(distance)
                    // Second and last child added to the builder.
                    flexLayoutBuilder.addViewChild(bottomHorizontalLinearLayout)
                }
            }

            else -> {
                // Removes the pending runnable passed as second from the handler.
                (first as android.os.Handler).removeCallbacks(second as Runnable)
            }
        }
    }
}
