/*
 * Builds a full-size transparent overlay whose content sits at the bottom. The content is a
 * vertical column: a header row with a close button, then a banner with a title drawn over it,
 * then a white flex grid of tags. Closing through the button or the backdrop runs
 * onDismissListener before dismiss(). The grid is filled by PoiGridBoxAction. buildTagView turns a
 * single PoiTagDTO into its own flex cell through PoiTagBuilder.
 */
package com.fenrevik.aiyum.page.poi

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.PoiTagDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.SlideOverlayView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

class PoiTagPanel(context: Context, val tags: List<PoiTagDTO>) : SlideOverlayView(context) {
    /**
     * This may stay null. When set, it is invoked before dismiss() on both close paths.
     */
    var onDismissListener: (() -> Unit)? = null
   
    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.TRANSPARENT)
        // Children may draw beyond this overlay's bounds instead of being clipped.
        clipChildren = false

        createLeftContentPanel()
    }
   
    private fun createLeftContentPanel() {
        linearLayout {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Bottom gravity pins the wrap-content column to the bottom of the full-size
                // overlay, leaving the space above it empty.
                gravity = Gravity.BOTTOM
            }
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)

            // The call order fixes the vertical stacking: header first, then banner, then tags.
            createHeader()
            createBannerSection()
            createTagSection()
        }
    }
    
    private fun LinearLayout.createHeader() {
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // This weight-1 spacer takes all the leftover width, which pushes the 50dp close
            // button to the end, 40dp in from the edge.
            view {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    weight = 1f
                }
            }
            
            imageView {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(
                    SizeUtils.dp(50),
                    SizeUtils.dp(50)
                ).apply {
                    rightMargin = SizeUtils.dp(40)
                }
                setOnClickListener {
                    // The listener runs before dismiss(), the same order that onBackdropClick
                    // uses.
                    onDismissListener?.invoke()
                    dismiss()
                }
                imageResource = R.drawable.icon_close
            }
        }
    }
    
    private fun LinearLayout.createBannerSection() {
        frameLayout {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(160)
            ).apply {
                // The -30dp top margin pulls the 160dp banner up into the header row, so the two
                // overlap by 30dp.
                topMargin = -SizeUtils.dp(30)
            }

            // Content is clipped to the frame's outline.
            clipToOutline = true

            addView(
                BannerImageView(context),
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            // The title is added after the banner image, so it draws on top of it, 52dp down and
            // 40dp in from the start.
            createTitleSection()
        }
    }
    
    private fun ViewManager.createTitleSection() {
        textView {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.TOP
                topMargin = SizeUtils.dp(52)
                marginStart = SizeUtils.dp(40)
            }
            gravity = Gravity.CENTER
            setTextColor(context.toContextColors().primaryText)
            TextStyleUtil.applyTextStyle(this, 40, 500)
            text = "服务设施"
        }
    }
    
    private fun LinearLayout.createTagSection() {
        addView(FlexLayoutBuilder
            .createFlexLayout(context)
            .apply {
                setBackgroundColor(Color.WHITE)
                // The white grid is a column with full width, wrapping height and 20dp bottom
                // padding. PoiGridBoxAction receives the panel, a 40dp value and this builder.
                toFlexBuilder().apply {
                    withColumnDirection()
                    withWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    withHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    withBottomPadding(SizeUtils.dp(20))
                    PoiGridBoxAction(this@PoiTagPanel, SizeUtils.dp(40)).invoke(this)
                }
            }
        )
    }

    /**
     * Tapping the backdrop closes the panel the same way as the close button.
     */
    override fun onBackdropClick() {
        onDismissListener?.invoke()
        dismiss()
    }

    /**
     * Each call returns a new flex cell for one tag. PoiTagRowBinder calls this twice per row.
     */
    fun buildTagView(tagDto: PoiTagDTO): FlexColumnLayout {
        return FlexLayoutBuilder.createFlexLayout(context).apply {
            PoiTagBuilder(this@PoiTagPanel, tagDto).invoke(toFlexBuilder())
        }
    }
}
