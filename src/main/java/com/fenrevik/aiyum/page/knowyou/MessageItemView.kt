/*
 * Base flex-column row for one chat message: each instance fills its parent's width and wraps its
 * content's height. Subclasses render a ChatMessage by overriding bind. The companion holds dp
 * sizes shared by subclasses and a map from each message type to the view class that shows it.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.foundation.size.dp

/**
 * Base view for a single KnowYou message item
 */
open class MessageItemView(context: Context) : FlexColumnLayout(context) {


    companion object {
        /**
         * Only TEXT and CARD have entries, so a lookup for any other message type returns null.
         */
        private val messageType2ViewMap = mapOf<KnowYouMessageType, Class<out MessageItemView>>(
            KnowYouMessageType.TEXT to MessageBubbleView::class.java,
            KnowYouMessageType.CARD to MessageCardView::class.java,
        )

        val LINE_HEIGHT = 44.dp

        val SPACING_SMALL = 30.dp
        val SPACING_MEDIUM = 40.dp
        val SPACING_LARGE = 46.dp
        val SPACING_XLARGE = 60.dp
        val CORNER_RADIUS = 38.dp
        val PADDING_SMALL = 30.dp
        val ICON_SIZE = 32.dp
        val MARGIN_LARGE = 48.dp
    }


    init {
        // Fill the parent's width, wrap the content's height
        layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.MATCH_PARENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * The base version leaves the row empty.
     */
    open fun bind(message: ChatMessage) {
        // Default implementation - subclasses should override
    }


}
