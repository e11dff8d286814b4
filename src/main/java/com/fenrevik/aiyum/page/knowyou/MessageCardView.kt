/*
 * Renders a card-style chat message as a rounded, bordered container that stacks a single-line
 * title above a label. The init block sets horizontal and bottom padding on the row and nests the
 * container inside it. bind then re-reads the border and fill colours from the context before
 * copying the message's title and content into the text views.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.finduser.TextViewFactory

class MessageCardView(context: Context) : MessageItemView(context) {
    internal val titleView: TextView = TextViewFactory.createStyledTextView(context, 30, 400).apply {
        setTextColor(context.toContextColors().textColor())
        maxLines = 1
    }
    
    internal val labelView: TextView = TextViewFactory.createStyledTextView(context, 26, 300).apply {
        setTextColor(context.toContextColors().textColor())
    }
    
    internal val container: FlexColumnLayout = FlexColumnLayout(context).apply {
        background = GradientDrawable().apply {
            cornerRadius = CORNER_RADIUS.toFloat()
            setColor(context.toContextColors().backgroundColor())
            setStroke(1.dp, context.toContextColors().borderColor())
        }
    }
    
    init {
        toFlexBuilder().apply {
            withRowDirection()
            withHorizontalPadding(MessageItemView.SPACING_LARGE)
            withBottomPadding(MessageItemView.SPACING_MEDIUM)
        }.also {
            // Card container holding the title and the label
            this@MessageCardView.addView(container)
            container.addView(titleView)
            container.addView(labelView)
        }
    }
    
    override fun bind(message: ChatMessage) {
        // The cast holds because the container is given a GradientDrawable background when it is
        // constructed.
        val background = container.background as GradientDrawable
        // The stroke and fill are set again on every bind, so a reused view takes the colour
        // values the context returns at that moment.
        background.setStroke(1.dp, this@MessageCardView.context.toContextColors().borderColor())
        background.setColor(this@MessageCardView.context.toContextColors().backgroundColor())

        // A null title shows as empty text rather than the literal "null".
        titleView.text = message.title ?: ""
        labelView.text = message.content
        labelView.lineHeight = LINE_HEIGHT

        requestLayout()
    }

}
