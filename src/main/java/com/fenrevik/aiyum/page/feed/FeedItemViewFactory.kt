/*
 * Builds one of several lazily produced results, chosen by index, with owner cast to the type that
 * index expects; a mismatched owner fails the cast with ClassCastException. Indexes 1 and 3 return
 * a new view: a two-line title TextView for a draft cell, or a one-pixel divider. The other
 * indexes run an action on the owner and return Unit.
 */
package com.fenrevik.aiyum.page.feed

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.feature.media.LivePhotoBadge
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ActionItem
import com.fenrevik.aiyum.foundation.ui.ActionSheet
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.publish.ModeRunnable
import com.fenrevik.aiyum.page.publish.NoteDraftListCell
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.search.SearchResultPoiFragment
import com.fenrevik.aiyum.page.tagcollection.TagCollectionActivity

/**
 * Invoked as a no-argument function. Index is fixed at construction, and any value outside 0 to 4
 * falls to the tag collection branch.
 */
class FeedItemViewFactory(
    val owner: Any,
    val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                val previewItem = owner as ImagePreviewActivity.PreviewItem
                previewItem.badge?.let { LivePhotoBadge.animateBadge(it, false) }
                Unit
            }
            1 -> {
                val instance = owner as NoteDraftListCell
                TextView(instance.context).apply {
                    TextStyleUtil.setTextSizeDp(this, 28)
                    TextStyleUtil.setTypefaceStyle(this, 300)
                    setTextColor(ColorExtensions.toContextColors(getContext()).titleTextColor())
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and the text's
                    // height, with a bottom margin converted from dp.
                    layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                        bottomMargin = SizeUtils.dpToPx(22)
                    }
                }
            }
            2 -> {
                owner as NoteEditFragment
                // The open attempt is logged and reported before the limit check, so it is
                // recorded even when no sheet is shown.
                LogHelper.log("NoteEditFragment", "user opened image picker, currentCount=" + owner.selectedImages.size)
                StatisticsReporter.reportEvent(owner.statisticsPage, "b_yum_qh6wuujs_mc")
                // With 18 or more images selected, only a log line is written; at 17 the sheet
                // still opens.
                if (owner.selectedImages.size >= 18) {
                    LogHelper.log("NoteEditFragment", "图片数量已达上限")
                } else {
                    val activity = owner.activity
                    // A fragment that has no activity shows nothing.
                    if (activity != null) {
                        val items = listOf(
                            ActionItem.create("拍照", ModeRunnable(owner, 1)),
                            ActionItem.create("从相册选择", com.meituan.android.yoda.fragment.face.ActionRunnable(owner, 10))
                        )
                        ActionSheet.showActionSheet(activity, null, items)
                    }
                }
                Unit
            }
            3 -> {
                val instance = owner as Context
                View(instance).apply {
                    // Full width and exactly one pixel tall, with all margins zero.
                    layoutParams = (LinearLayout.LayoutParams(-1, 1)).apply {
                        setMargins(0, 0, 0, 0)
                    }
                    setBackgroundColor(Color.parseColor("#D7DAE4"))
                }
            }
            4 -> {
                val searchPage = owner as SearchResultPoiFragment
                searchPage.loadPage(false)
                Unit
            }
            else -> {
                val activity = owner as TagCollectionActivity
                activity.loadCollection()
                Unit
            }
        }
    }
}
