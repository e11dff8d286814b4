/*
 * Shows a dimmed full-screen backdrop and, on top of it, a white panel at the top whose lower
 * corners are rounded. It also defines OptionView, a row with a title and a tick that passes its
 * model to a click callback. Tapping the backdrop calls onCancelListener. The panel is exposed as
 * `container` and the rows list as `items`; this class creates neither rows nor list entries, so
 * rows appear only once OptionViews are built, given a model and added to `container`.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumStringPair as AlbumOrderOption
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel

import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class AlbumSheetView(context: Context) : FrameLayout(context) {
    var viewModel : AlbumPageViewModel? = null
    @JvmField var onCancelListener: (() -> Unit)? = null
    var onCompleteListener: (() -> Unit)? = null
    val items = ArrayList<OptionView>()
    /**
     * `container` is assigned in init after the backdrop, so the panel is the second child and
     * draws over the backdrop.
     */
    var container: LinearLayout

    inner class OptionView(context: Context) : FrameLayout(context) {
        private lateinit var tickImage: ImageView
        lateinit var titleText: TextView
        /**
         * `model` must be set before the row is tapped, because the click handler reads this
         * lateinit property and throws if it is unset.
         */
        lateinit var model: AlbumOrderOption
        var orderSelected = false
            set(value) {
                field = value
                tickImage.visibility = if (value) VISIBLE else INVISIBLE
                TextStyleUtil.setTypefaceStyle(titleText, if (field) 500 else 300)
            }
        var onClickListener: ((AlbumOrderOption) -> Unit)? = null

        init {
            isClickable = true;isFocusable = true
            setOnClickListener {
                onClickListener?.invoke(model)
            }
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                padding = SizeUtils.scale(30)
                // Each row is a fixed 86 scaled units high, with 30 padding on every side.
                layoutParams = FrameLayout.LayoutParams(matchParent, SizeUtils.scale(86))
                titleText = textView {
                    setTextColor(ColorExtensions.palette(context).textColor())
                    TextStyleUtil.setTextSizeDp(this, 30)
                    setTypeface(null, Typeface.NORMAL)
                }.lparams {
                    // A width of 0 with weight 1 lets the title take all the space left after the
                    // 30×30 tick, which pushes the tick to the end.
                    width = 0
                    height = wrapContent
                    weight = 1F
                }
                tickImage = imageView{
                    setImageResource(R.drawable.tick)
                }.lparams {
                    width = SizeUtils.scale(30)
                    height = SizeUtils.scale(30)
                }
            }
        }
    }

    init {
        // Dimmed backdrop
        frameLayout {
            setBackgroundColor(Color.BLACK)
            // At alpha 0.4 the black layer dims what lies behind it, and its click listener turns
            // any tap outside the panel into a cancel.
            alpha = 0.4f
            setOnClickListener {
                onCancelListener?.invoke()
            }
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }
        container = linearLayout{
            orientation = LinearLayout.VERTICAL
            // clipToOutline crops the rows to the rounded background, so they cannot paint over
            // the bottom corners.
            clipToOutline = true
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // The radii are x/y pairs ordered top-left, top-right, bottom-right, bottom-left,
                // so only the bottom corners are rounded, by 30 scaled units.
                cornerRadii = floatArrayOf(
                        0f, 0f,
                        0f, 0f,
                        SizeUtils.scale(30).toFloat(), SizeUtils.scale(30).toFloat(),
                        SizeUtils.scale(30).toFloat(), SizeUtils.scale(30).toFloat()
                )
            }
            layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }
    }
}
