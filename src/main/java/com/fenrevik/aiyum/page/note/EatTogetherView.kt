/*
 * Builds a horizontal row that reads 和, then up to two overlapping round avatars, then the first
 * diner's name (with a head count when there are several) followed by 一起吃. bindDiners rebuilds the
 * row from scratch on each call and hides it when there are no diners. Taps on the trailing text
 * reach the caller through onEatTogetherClick. textSize is in dp and is converted to pixels for
 * both text views.
 */
package com.fenrevik.aiyum.page.note

import android.content.Context
import android.graphics.Outline
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils

class EatTogetherView(context: Context, val textSize: Int) : LinearLayout(context) {
    /**
     * Invoked only when the trailing name text is tapped; if it is null, taps do nothing.
     */
    var onEatTogetherClick: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = SizeUtils.dpToPx(30)
            marginEnd = SizeUtils.dpToPx(30)
            topMargin = SizeUtils.dpToPx(20)
        }
        // Starts hidden until bindDiners receives at least one diner.
        visibility = GONE
    }

    fun bindDiners(diningMates: List<DiningMateDTO>?) {
        // Clearing first keeps repeated binds from stacking duplicate children.
        removeAllViews()

        if (diningMates.isNullOrEmpty()) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        // Text "和"
        val textHe = TextView(context).apply {
            text = "和"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dpToPx(this@EatTogetherView.textSize).toFloat())
            setTextColor(context.getColor(R.color.secondary_text))
            // Weight 300, not italic, on the default family.
            typeface = Typeface.create(null as Typeface?, 300, false)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        addView(textHe)

        val avatarSize = SizeUtils.dpToPx(32)
        val avatarMargin = avatarSize / 2

        // With 32dp avatars, one diner gives a 32dp container; two diners give 48dp, because the
        // second avatar is shifted 16dp and overlaps half of the first.
        val width = if (diningMates.size == 1) {
            avatarSize
        } else {
            avatarSize + avatarMargin
        }

        val avatarsContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(width, avatarSize).apply {
                leftMargin = SizeUtils.dpToPx(8)
            }
        }
        // Diners past the second are counted in the text but get no avatar.
        val numToShow = minOf(2, diningMates.size)

        for (i in 0 until numToShow) {
            val diningMate = diningMates[i]
            val avatarView = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize).apply {
                    if (i == 1) {
                        leftMargin = avatarMargin
                    }
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                clipToOutline = true
                // Clipping to the oval outline makes the square avatar round.
                outlineProvider = CircleOutlineProvider()

                // A missing or empty URL shows a fixed background instead of loading an image.
                if (!diningMate.avatarUrl.isNullOrEmpty()) {
                    val creator = Picasso.with(context).load(diningMate.avatarUrl)
                    creator.e = R.drawable.avatar_placeholder_image
                    creator.f_3 = R.drawable.avatar_placeholder_image
                    creator.c = true
                    creator.f()
                    creator.into(this)
                } else {
                    setImageResource(R.drawable.avatar_background)
                }
            }
            avatarsContainer.addView(avatarView)
        }
        addView(avatarsContainer)

        // Text "一起吃"
        val textEatTogether = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dpToPx(this@EatTogetherView.textSize).toFloat())
            setTextColor(context.getColor(R.color.primary_text))
            typeface = Typeface.create(null as Typeface?, 300, false)
            isClickable = true
            isFocusable = true
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = SizeUtils.dpToPx(12)
            }

            val firstName = diningMates[0].name.orEmpty()
            val text: String
            val startIndex: Int
            val endIndex: Int

            // Only the part from the space (or just after it) to the end gets the secondary color,
            // so the name keeps the primary color. For the name Li, one diner gives "Li 一起吃" with
            // start 3, which skips the space; three diners give "Li等3人 一起吃" with start 5, which is
            // the space.
            if (diningMates.size == 1) {
                text = "$firstName 一起吃"
                startIndex = firstName.length + 1
                endIndex = text.length
            } else if (diningMates.size == 2) {
                text = "${firstName}等${diningMates.size}人 一起吃"
                startIndex = text.indexOf(" 一起吃")
                endIndex = text.length
            } else {
                text = "${firstName}等${diningMates.size}人 一起吃"
                startIndex = text.indexOf(" 一起吃")
                endIndex = text.length
            }

            val spannableString = SpannableString(text)
            // The range check skips the span if the marker is not found.
            if (startIndex in 0..<endIndex) {
                val colorSpan = ForegroundColorSpan(context.getColor(R.color.secondary_text))
                spannableString.setSpan(
                    colorSpan,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            setText(spannableString)

            setOnClickListener {
                onEatTogetherClick?.invoke()
            }
        }
        addView(textEatTogether)
    }

    class CircleOutlineProvider : ViewOutlineProvider() {
        /**
         * The oval fills the view's current bounds, so it is a circle only while the view is
         * square, as the avatars are.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(
                0,
                0,
                view.width,
                view.height
            )
        }
    }
}
