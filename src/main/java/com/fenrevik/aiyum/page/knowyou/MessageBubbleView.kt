/*
 * Renders one chat message as a padded column, with a time badge above a rounded bubble that bind
 * styles by direction. init hands the flex builder to KnowYouLambda kind 0, which adds the badge
 * and a row. bind changes the bubble's single GradientDrawable in place, so the fill and stroke
 * carry over from one bind call to the next unless each call sets them again.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.toViewBuilder
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.finduser.TextViewFactory

class MessageBubbleView (
    context: Context
) : MessageItemView(context) {

    val sendIndicator = View(context)
    val bubble = FlexColumnLayout(context).apply {
        background = GradientDrawable().apply {
            cornerRadius = CORNER_RADIUS.toFloat()
        }
    }
    val receiveIndicator = View(context)
    val badge = TextViewFactory.createStyledTextView(context, 22, 400).apply {
        setTextColor(context.toContextColors().textSecondary())
        gravity = Gravity.CENTER
        setMaxLines(1)
    }
    val contentText = TextViewFactory.createStyledTextView(context, 30, 400).apply {
        setTextColor(context.toContextColors().textPrimary())
    }

    init {
        toFlexBuilder().apply {
            withColumnDirection()
            withHorizontalPadding(SPACING_LARGE)
            withBottomPadding(SPACING_MEDIUM)
            KnowYouLambda(this@MessageBubbleView, 0).invoke(this)
        }
    }

    /**
     * A null time hides the badge rather than showing empty text.
     */
    override fun bind(message: ChatMessage) {
        val badgeText = message.time
        if (badgeText != null) {
            badge.text = badgeText
            badge.toViewBuilder().show()
        } else {
            badge.toViewBuilder().hide()
        }

        (bubble.background as GradientDrawable).apply {
            setStroke(SizeUtils.scaled(1), Color.TRANSPARENT)
        }
        // A sent message gets a fill of primary text colour at 0.1 alpha, a faint black stroke and
        // a visible sendIndicator. Any other direction gets the surface colour, the theme stroke
        // and a visible receiveIndicator.
        if (message.direction == ChatMessage.MessageDirection.SEND) {
            (bubble.background as GradientDrawable).run {
                context.toContextColors().textPrimary().withAlpha(0.1f).also {
                    setColor(it)
                }
                setStroke(SizeUtils.scaled(1), Color.BLACK.withAlpha(0.1f))
            }
            sendIndicator.toViewBuilder().show()
            receiveIndicator.toViewBuilder().hide()
        } else {
            (bubble.background as GradientDrawable).setColor(context.toContextColors().surface())
            (bubble.background as GradientDrawable).setStroke(
                SizeUtils.scaled(1), context.toContextColors().stroke()
            )
            sendIndicator.toViewBuilder().hide()
            receiveIndicator.toViewBuilder().show()
        }
        contentText.run {
            text = message.content
            lineHeight = LINE_HEIGHT
        }
        // The new text, badge visibility and indicators can change the measured size, so layout is
        // requested again.
        requestLayout()
    }
}
