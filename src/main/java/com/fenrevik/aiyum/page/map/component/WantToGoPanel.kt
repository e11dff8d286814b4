/*
 * Builds a full-width row of two equal pill-shaped buttons: a wish toggle with an icon and label
 * on the left, and a navigation label on the right. Neither button handles its own click. Each
 * hands the click to a listener object built from the panel itself and a number. setWantToGoState
 * swaps the left button's icon and label between the wished and unwished looks. It uses views that
 * init always assigns.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.passport.bindphone.MultiActionClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.OneKeyLoginController
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class WantToGoPanel(context: Context) : FrameLayout(context) {
    var onNavigationClickListener: (() -> Unit)? = null
    var onWishStatusChangedListener: ((isWished: Boolean) -> Unit)? = null
    var operationHelper : OneKeyLoginController ?= null
    /**
     * Both are assigned inside init by the Anko builders, so setWantToGoState is usable any time
     * after construction.
     */
    private lateinit var wantToGoIcon: ImageView
    private lateinit var wantToGoText: TextView
    init {
        // Wraps its content vertically, so the panel's height is the 90dp row plus its 20dp top
        // and bottom margins, 130dp in all.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = SizeUtils.dp(30)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(90)).apply {
                topMargin = SizeUtils.dp(20)
                bottomMargin = SizeUtils.dp(20)
            }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                isClickable = true
                isFocusable = true
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    // A 40dp radius is half the 80dp button height, giving fully rounded ends.
                    cornerRadius = SizeUtils.dp(40).toFloat()
                    setStroke(SizeUtils.dp(2), context.toContextColors().borderColor)
                }

                // Width 0 with weight 1 makes the two buttons split the row's width left after
                // padding equally. This right margin and the other button's left margin leave a
                // 40dp gap between them.
                layoutParams = LinearLayout.LayoutParams(0, SizeUtils.dp(80)).apply {
                    weight = 1f
                    rightMargin = SizeUtils.dp(20)
                }

                // The listener receives the whole panel, not this inner button, as its view.
                setOnClickListener(MultiActionClickListener(context, this@WantToGoPanel, 2))
                wantToGoIcon = imageView {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // The icon is optional: only set it when the drawable is bundled
                    val iconResId = resources.getIdentifier("map_want_to_go_icon", "drawable", context.packageName)
                    if (iconResId != 0) {
                        setImageResource(iconResId)
                    }
                }.lparams {
                    width = SizeUtils.dp(40)
                    height = SizeUtils.dp(40)
                    rightMargin = SizeUtils.dp(6)
                }
                wantToGoText = textView {
                    // The initial label matches the unwished state. The icon only matches it after
                    // setWantToGoState runs.
                    text = "想去"
                    TextStyleUtil.setTextSizeDp(this, 28)
                    TextStyleUtil.setTypefaceStyle(this, 500)
                    setTextColor(context.toContextColors().primaryTextColor)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                }
            }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                isClickable = true
                isFocusable = true
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = SizeUtils.dp(40).toFloat()
                    setStroke(SizeUtils.dp(2), context.toContextColors().borderColor)
                }
                layoutParams = LinearLayout.LayoutParams(0, SizeUtils.dp(80)).apply {
                    weight = 1f
                    leftMargin = SizeUtils.dp(20)
                }
                // As with the left button, the panel itself is passed as the view, and each button
                // passes its own number to its listener.
                setOnClickListener(ViewActionClickListener(this@WantToGoPanel, 5))

                textView {
                    text = "导航"
                    TextStyleUtil.setTextSizeDp(this, 28)
                    TextStyleUtil.setTypefaceStyle(this, 500)
                    setTextColor(context.toContextColors().primaryTextColor)
                    gravity = Gravity.CENTER
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                }
            }
        }
    }
    /**
     * Sets the icon and the label together, so they always agree after a call. True shows
     * poi_wang_go with the wished text, and false shows wish_outline with the original label.
     * Either choice replaces whatever icon init loaded.
     */
    fun setWantToGoState(wantToGo: Boolean) {
        if (wantToGo) {
            wantToGoIcon.setImageResource(R.drawable.poi_wang_go)
            wantToGoText.text = "已想去"
        } else {
            wantToGoIcon.setImageResource(R.drawable.wish_outline)
            wantToGoText.text = "想去"
        }
    }
}
