/*
 * Shows a feed's text in the host view with its dish names marked. bindFeedInfo turns a null
 * content or dish list into an empty value for bindDishes. bindDishes stores the dishes, sets the
 * emoticon-processed text as spannable, then installs the click handler and highlights the names.
 */
package com.fenrevik.aiyum.page.feed

import android.widget.TextView
import com.fenrevik.aiyum.data.FeedInfoDTO
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.foundation.ui.UnderlineTextView
import com.fenrevik.aiyum.page.comment.CommentCallback

class FeedDishBinder(val host: UnderlineTextView) {
    var dishes: List<PoiDishDTO> = emptyList()

    fun bindDishes(text: String, newDishes: List<PoiDishDTO>) {
        dishes = newDishes
        val styledText = EmoticonParser.processTextWithEmoticons(
            host.context,
            text,
            28,
            -3
        )
        host.setText(styledText, TextView.BufferType.SPANNABLE)
        host.onUnderlineTextClick = { text, range -> CommentCallback(this, 1)(text, range) }
        // Null and empty dish names are dropped, so an empty list highlights nothing.
        host.highlightKeywords(newDishes.mapNotNull { it.dishName }.filter { it.length > 0 })
    }

    fun bindFeedInfo(feedInfo: FeedInfoDTO) {
        bindDishes(
            feedInfo.feedContent ?: "",
            feedInfo.dishList ?: emptyList()
        )
    }
}
