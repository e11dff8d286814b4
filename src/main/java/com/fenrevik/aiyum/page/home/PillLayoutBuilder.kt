/*
 * Builds the middle row of a card inside a flex layout and stores every created view on a field of
 * the holder fragment. The row holds a fixed 42 dp pill containing an inner colored block and a
 * text label, then a bordered container with two tag cells, then an overflow label. The pill never
 * shrinks. The tag container and the overflow label may shrink down to zero width, so they give up
 * space when the row is too narrow. The container, the overflow label and the first tag cell start
 * hidden, so they stay invisible until the holder fills and shows them.
 */
package com.fenrevik.aiyum.page.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class PillLayoutBuilder(val holder: PoiCardFragment, val context: Context) : (FlexLayoutBuilder) -> Unit {
    override operator fun invoke(midFlex: FlexLayoutBuilder) {
        val spoonInfoPill = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Clips the children to the rounded background so the square corners of the inner
            // block don't show past the 10 dp radius.
            clipToOutline = true
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor("#FFF7EC".toColorInt())
                cornerRadius = SizeUtils.dp(10).toFloat()
                // The stroke color is black at alpha 0x0F, close to the 0.06 alpha used for the
                // strokes further down.
                setStroke(SizeUtils.dp(1), "#0F000000".toColorInt())
            }

            // Each built view goes into a holder field, because this builder returns nothing and
            // the holder has no other reference to it.
            holder.spoonInfoPill = this
        }

        midFlex.addViewChild(spoonInfoPill).apply {
            setHeight(SizeUtils.dp(42))
            // A shrink factor of 0 keeps the pill at its full width even when the row runs out of
            // space.
            setFlexShrinkInt(0)
        }

        // Fills the pill's height but is only as wide as its content; no children are added to it
        // here.
        val pillInner = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor("#FEEFDB".toColorInt())
            }
            holder.pillInner = this
        }

        spoonInfoPill.addView(
            pillInner, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )

        val pillText = TextView(context).apply {
            setTextColor("#BA7645".toColorInt())
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            TextStyleUtil.applyTextStyle(this, 22, 400)
            setBackgroundColor(Color.TRANSPARENT)

            setPadding(SizeUtils.dp(8), 0, SizeUtils.dp(8), 0)

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            holder.pillText = this
        }

        spoonInfoPill.addView(
            pillText
        )

        val tagContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = SizeUtils.dp(10).toFloat()
                setStroke(SizeUtils.dp(1), ColorExtensions.withAlpha(Color.BLACK, 0.06f))
                setColor(Color.TRANSPARENT)
            }
            // padding 1dp所有边
            val pad = SizeUtils.dp(1)
            // An inset the same width as the 1 dp stroke keeps the tag cells from drawing over the
            // border.
            setPadding(pad, pad, pad, pad)
            visibility = View.GONE
            holder.tagContainer = this
        }

        // A local factory, so both tag cells get the same padding, color and text style; turning
        // off font padding keeps the text vertically centered in the 42 dp height.
        fun createTagCell(): TextView = TextView(context).apply {
            setPadding(SizeUtils.dp(8), 0, SizeUtils.dp(8), 0)
            setTextColor("#D5A853".toColorInt())
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            includeFontPadding = false
            TextStyleUtil.applyTextStyle(this, 22, 400)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
            )
        }
        // first tag cell, hidden until filled
        holder.tagFirst = createTagCell().apply {
            visibility = View.GONE
        }.also { tagContainer.addView(it) }
        // second tag cell truncates with an ellipsis
        holder.tagSecond = createTagCell().apply {
            ellipsize = TextUtils.TruncateAt.END
        }.also { tagContainer.addView(it) }

        midFlex.addViewChild(tagContainer).apply {
            setHeight(SizeUtils.dp(42))
            setLeftMargin(SizeUtils.dp(8))
            // A shrink factor of 1 and a minimum width of 0 let the container narrow below its
            // content, and the second cell's ellipsis then absorbs the cut.
            setFlexShrinkInt(1).setMinWidth(0)
        }

        val tagOverflow = TextView(context).apply {
            setPadding(SizeUtils.dp(8), 0, SizeUtils.dp(8), 0)
            setTextColor(context.getColor(R.color.secondary_text))
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            TextStyleUtil.applyTextStyle(this, 22, 400)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor("#F5F5F5".toColorInt())
                cornerRadius = SizeUtils.dp(10).toFloat()
                setStroke(SizeUtils.dp(1), ColorExtensions.withAlpha(Color.BLACK, 0.06f))
            }
            visibility = View.GONE
            holder.tagOverflow = this
        }
        midFlex.addViewChild(tagOverflow).apply {
            setHeight(SizeUtils.dp(42))
            setLeftMargin(SizeUtils.dp(8))
            // The overflow label shrinks the same way as the tag container and also ellipsizes its
            // own text when squeezed.
            setFlexShrinkInt(1).setMinWidth(0)
        }
    }
}
