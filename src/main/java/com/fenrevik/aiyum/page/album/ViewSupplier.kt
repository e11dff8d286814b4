/*
 * A no-argument function that either runs an action and returns Unit or builds and returns a
 * styled single-line TextView, depending on kind. Kinds 0 to 2 trigger the AlbumAdapter header
 * callback, a map search or a feed load. Kind 3 builds a weighted text cell for a
 * NoteDraftListCell, and any other kind builds a right-aligned "去选择" label from a Context.
 */
package com.fenrevik.aiyum.page.album

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.poi.PoiFoldedFeedActivity
import com.fenrevik.aiyum.page.publish.NoteDraftListCell

internal class ViewSupplier(private val target: Any, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> (target as AlbumAdapter).onHeaderClick?.invoke()
            1 -> {
                val component = target as MapComponent
                val query = component.searchModel.queryLive.getValue()
                // A null or empty query skips the search entirely and leaves the status unchanged.
                val q = if (query != null && query.length > 0) query else null
                if (q != null) {
                    // Status becomes SELECTING and any pending search is cancelled before the new
                    // search starts with q.
                    component.searchModel.status.setValue(SearchState.SELECTING)
                    component.cancelPendingSearch()
                    component.search(q)
                }
            }
            2 -> (target as PoiFoldedFeedActivity).loadFeed(false)
            3 -> {
                val cell = target as NoteDraftListCell
                val textView = TextView(cell.context)
                TextStyleUtil.setTextSizeDp(textView, 26)
                TextStyleUtil.setTypefaceStyle(textView, 300)
                textView.setTextColor(textView.context.toContextColors().textColor())
                textView.setMaxLines(1)
                // Width 0 with weight 1 makes the view fill the remaining row width in a
                // horizontal LinearLayout, at a fixed height.
                textView.setLayoutParams(LinearLayout.LayoutParams(0, SizeUtils.toPx(38), 1.0f))
                return textView
            }
            else -> {
                val context = target as Context
                val textView = TextView(context)
                textView.setGravity(Gravity.END)
                textView.setMaxLines(1)
                // Long text is cut in the middle, so both ends stay readable on one line.
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE)
                textView.setText("去选择")
                TextStyleUtil.applyTextStyle(textView, 28, 300)
                textView.setTextColor(context.toContextColors().textColor())

                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                params.leftMargin = SizeUtils.toPx(20)
                params.gravity = Gravity.CENTER_VERTICAL
                textView.setLayoutParams(params)
                return textView
            }
        }
        // Only kinds 0 to 2 reach this line; the view-building kinds return their TextView
        // earlier.
        return Unit
    }
}
