/*
 * Builds one selectable dish card: a square image with rounded corners, a selection icon pinned to
 * its top-right corner, and a name of up to two lines below the image. bind stores the dish and
 * callback and fills all three views, and a click anywhere on the card passes the bound dish to
 * the callback. The icon shows the dish's selected flag only as of the last bind, so a toggle is
 * not shown until bind runs again.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.applyTextStyleWithSpacing
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.finduser.TextViewFactory

class DishItemView(context: Context) : FrameLayout(context) {
    private val image: ImageView
    private val selectedIcon: ImageView
    private val nameView: TextView
    @JvmField var dish: DishSelectModel? = null
    @JvmField var onDishToggle: ((DishSelectModel) -> Unit)? = null

    init {
        image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = GradientDrawable().apply { cornerRadius = SizeUtils.toPx(38).toFloat() }
            // The rounded GradientDrawable background gives the view its outline, and clipping to
            // that outline also rounds the corners of the cropped photo.
            clipToOutline = true
        }
        selectedIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        nameView = TextViewFactory.createStyledTextView(context, 30, 300).apply {
            setTextColor(context.toContextColors().textColor())
            maxLines = 2
        }
        // -1 is MATCH_PARENT, so the card fills its parent's width while the image frame below
        // stays a fixed CARD_WIDTH square.
        layoutParams = LayoutParams(-1, LayoutParams.WRAP_CONTENT)
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(-1, LayoutParams.WRAP_CONTENT)
            addView(
                FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(CARD_WIDTH, CARD_WIDTH)
                    addView(image, LayoutParams(CARD_WIDTH, CARD_WIDTH))
                    addView(selectedIcon, LayoutParams(SizeUtils.toPx(30), SizeUtils.toPx(30)).apply {
                        gravity = Gravity.END or Gravity.TOP
                        topMargin = SizeUtils.toPx(20)
                        rightMargin = SizeUtils.toPx(20)
                    })
                }
            )
            addView(
                nameView.apply {
                    layoutParams = LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT).apply {
                        topMargin = SizeUtils.toPx(14)
                    }
                }
            )
        }
        addView(container)
        // The listener reads dish and onDishToggle only when clicked, so a later bind takes effect
        // without registering a new listener. Before the first bind dish is null and clicks do
        // nothing.
        setOnClickListener { dish?.let { onDishToggle?.invoke(it) } }
    }

    fun bind(dish: DishSelectModel, onDishToggle: (DishSelectModel) -> Unit) {
        this.dish = dish
        this.onDishToggle = onDishToggle
        nameView.applyTextStyleWithSpacing(30, 300)
        nameView.lineHeight = LINE_HEIGHT
        // Unless isSingleLine is set, a trailing newline is appended so the text takes up two
        // lines, which is the maxLines limit set above.
        nameView.text = SpannableStringBuilder("${dish.name}${if (dish.isSingleLine) "" else "\n"}").apply {
            val boldText = dish.boldText
            if (boldText.isNotEmpty()) {
                // Only the first match is bolded, at weight 600. For example, name "Spicy Tofu"
                // with boldText "Tofu" gives index 6 and a span from 6 to 10. Text that is not
                // found adds no span.
                val index = indexOf(boldText)
                if (index >= 0) {
                    setSpan(TypefaceSpan(Typeface.create(null as Typeface?, 600, false)), index, index + boldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        // An empty imageUrl falls back to a fixed default image.
        Picasso.with(context)
            .load(dish.imageUrl.takeIf { it.isNotEmpty() }
                ?: "https://cdn.example/images/2ed3dd87387500ad64800c528b79c943191202.png")
            .w(CARD_WIDTH, CARD_WIDTH)
            .e()
            .into(image)
        selectedIcon.setImageResource(if (dish.selected) R.drawable.selected else R.drawable.unselected)
    }

    companion object {
        val CARD_WIDTH = SizeUtils.toPx(210)
        val LINE_HEIGHT = SizeUtils.toPx(42)
    }
}
