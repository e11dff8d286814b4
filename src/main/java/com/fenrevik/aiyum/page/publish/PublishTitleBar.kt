/*
 * Builds a fixed-height title bar in code: a back icon on the left, a single-line centred title,
 * and a pill-shaped publish button on the right that starts invisible. The title is placed between
 * the two buttons by RIGHT_OF and LEFT_OF rules on their generated ids, so both buttons must exist
 * before layoutTitle runs. Clicks go through onBackClick and onPublishClick, which are read at
 * click time, so they can be set after construction.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.applyTextStyle

class PublishTitleBar(
    context: Context,
) : RelativeLayout(context) {
    var onBackClick: (() -> Unit)? = null
    @JvmField var onPublishClick: (() -> Unit)? = null
    /**
     * The isInitialized guard lets the setter run whether or not titleLabel exists yet; init
     * copies the current title into the label.
     */
    var title: String = ""
        set(value) {
            field = value
            if (::titleLabel.isInitialized) {
                titleLabel.text = value
            }
        }

    private lateinit var backBtn: ImageView
    private lateinit var titleLabel: TextView
    private lateinit var publishBtn: TextView

    init {
        setBackgroundColor(Color.TRANSPARENT)
        ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.common_back)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(Color.TRANSPARENT)
        }.also {
            backBtn = it
            addView(it)
        }
        TextView(context).apply {
            applyTextStyle(30, 400)
            setTextColor(ContextCompat.getColor(context, R.color.primary_text))
            setBackgroundColor(Color.TRANSPARENT)
            gravity = Gravity.CENTER
            text = title
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }.also {
            titleLabel = it
            addView(it)
        }
        TextView(context).apply {
            id = View.generateViewId()
            text = "发布"
            setTextColor(ContextCompat.getColor(context, R.color.brand_highlight))
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary_text))
            applyTextStyle(26, 500)
            gravity = Gravity.CENTER
            val layout = GradientDrawable()
            // Half the button height gives fully round ends; for example, a height of 58 px gives
            // a radius of 29 px.
            layout.cornerRadius = PUBLISH_HEIGHT / 2f
            layout.setColor(ContextCompat.getColor(context, R.color.primary_text))
            background = layout
            // INVISIBLE rather than GONE keeps the button's space, so the title's width is the
            // same whether the button shows or not.
            visibility = View.INVISIBLE
        }.also {
            publishBtn = it
            addView(it)
        }
        // The bar is full width and BAR_HEIGHT tall, with the buttons centred vertically inside
        // it.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, BAR_HEIGHT)
        backBtn.layoutParams = LayoutParams(BACK_SIZE, BACK_SIZE).apply {
            addRule(ALIGN_PARENT_LEFT)
            addRule(CENTER_VERTICAL)
            leftMargin = LEFT_MARGIN
        }
        layoutTitle()
        publishBtn.layoutParams = LayoutParams(PUBLISH_WIDTH, PUBLISH_HEIGHT).apply {
            addRule(ALIGN_PARENT_RIGHT)
            addRule(CENTER_VERTICAL)
            rightMargin = LEFT_MARGIN
        }
        backBtn.setOnClickListener { onBackClick?.invoke() }
        publishBtn.setOnClickListener { onPublishClick?.invoke() }
    }

    /**
     * Rebuilds the title's params so it fills the gap between the back and publish buttons, with
     * TITLE_MARGIN on each side; its centre gravity keeps the text centred within that gap.
     */
    fun layoutTitle() {
        titleLabel.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_VERTICAL)
            addRule(RIGHT_OF, backBtn.id)
            addRule(LEFT_OF, publishBtn.id)
            rightMargin = TITLE_MARGIN
            leftMargin = TITLE_MARGIN
        }
    }

    /**
     * Switches between VISIBLE and INVISIBLE, then reapplies the title rules.
     */
    fun setPublishButtonVisible(visible: Boolean) {
        publishBtn.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        layoutTitle()
    }

    fun setPublishButtonClickable(clickable: Boolean) {
        // Only changes opacity; the click listener stays attached, so onPublishClick still fires
        // at either value.
        publishBtn.alpha = if (clickable) 1f else 0.3f
    }

    /**
     * Each size is converted once from dp to px when the companion loads.
     */
    companion object {
        val LEFT_MARGIN = SizeUtils.dpToPx(30)
        val BAR_HEIGHT = SizeUtils.dpToPx(88)
        val BACK_SIZE = SizeUtils.dpToPx(58)
        val TITLE_MARGIN = SizeUtils.dpToPx(30)
        val PUBLISH_WIDTH = SizeUtils.dpToPx(124)
        val PUBLISH_HEIGHT = SizeUtils.dpToPx(58)
    }
}
