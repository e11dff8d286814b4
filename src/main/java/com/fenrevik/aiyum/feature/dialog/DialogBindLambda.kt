/*
 * Second multiplexed callback with the same receiver, kind and cast pattern as DialogActionLambda,
 * covering eight branches. Some branches fill a FlexLayoutBuilder (the share row, the POI card
 * header and the load-more error row), some forward to a receiver method, and kind 3 returns a new
 * FindUserPageState instead of Unit. Kind 2 returns whatever handleComment returns.
 */
package com.fenrevik.aiyum.feature.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.finduser.EpicureRankCategoryDTO
import com.fenrevik.aiyum.data.search.QuerySearchDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.category.map.CategoryTitleBar
import com.fenrevik.aiyum.page.comment.CommentActionHandler
import com.fenrevik.aiyum.page.comment.model.CommentDetailState
import com.fenrevik.aiyum.page.finduser.FindUserCategoryPageState
import com.fenrevik.aiyum.page.finduser.FindUserPageState
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment

class DialogBindLambda(
    val receiver: Any,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Adds two share buttons of 60x94dp, each linked to its share channel, with the second
            // spaced 20dp from the first.
            0 -> {
                val dialogView = receiver as PublishStateView
                val builder = arg as FlexLayoutBuilder
                builder.addViewChild(
                    dialogView.shareItem(R.drawable.poi_icon_share_weixin, "微信", PublishStateView.ShareChannel.WEIXIN)
                ).apply {
                    withWidth(60.dp)
                    withHeight(94.dp)
                }
                builder.addViewChild(
                    dialogView.shareItem(R.drawable.sakshare_icon_share_moments, "朋友圈", PublishStateView.ShareChannel.WEIXIN_FRIENDS)
                ).apply {
                    withWidth(60.dp)
                    withHeight(94.dp)
                    withLeftMargin(20.dp)
                }
                Unit
            }
            1 -> {
                val titleBar = receiver as CategoryTitleBar
                // A null argument shows an empty title, and line breaks are removed, so "A\nB"
                // displays as "AB".
                val title = arg as String?
                titleBar.titleText.text = title?.replace("\n", "") ?: ""
                Unit
            }
            // Passes true, unlike the false passed for CommentItem in DialogActionLambda kind 3.
            2 -> {
                val handler = receiver as CommentActionHandler
                val item = arg as CommentDetailState
                handler.handleComment(item.commentId, item.user, true)
            }
            // Rebuilds the page state from the preset list: it keys pages 0 until presets.size,
            // keeps an existing page at each index, creates a default one for a missing index,
            // drops any other keys and resets the selection to 0. For example, with 3 presets and
            // existing pages at 0 and 5, page 0 is kept, pages 1 and 2 are new, and page 5 is
            // dropped.
            3 -> {
                val presets = receiver as List<EpicureRankCategoryDTO>
                val state = arg as FindUserPageState
                val pages = buildMap {
                    for (i in presets.indices) {
                        put(i, state.categoryPages[i] ?: FindUserCategoryPageState())
                    }
                }
                FindUserPageState(
                    selectedCategoryIndex = 0,
                    categories = presets,
                    categoryPages = pages,
                )
            }
            4 -> {
                val activity = receiver as MapV3Activity
                activity.relocate()
                Unit
            }
            // POI card header: name, then distance 8dp to its right, then a spacer, then the tag.
            5 -> {
                val holder = receiver as PoiCardView.PoiViewHolder
                val builder = arg as FlexLayoutBuilder
                builder.addViewChild(holder.nameView)
                builder.addViewChild(holder.distanceView).apply {
                    withLeftMargin(8.dp)
                }
                // The empty child with grow 1 takes all spare width, which pushes tagView to the
                // right end of the row.
                builder.addNewFlexChild().apply {
                    withFlexGrowInt(1)
                }
                builder.addViewChild(holder.tagView)
                Unit
            }
            // Load-more error footer: the row is right-aligned with a 42dp-high message, then an
            // icon 36dp square placed 8dp to its right.
            6 -> {
                val context = receiver as Context
                val builder = arg as FlexLayoutBuilder
                builder.withRowDirection()
                builder.withJustifyEnd()
                builder.withAlignItemsCenter()
                val errorText = TextView(context).apply {
                    text = "哎呀！加载失败"
                    TextStyleUtil.applyTextStyle(this, 26, 300)
                    setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                    textAlignment = ViewGroup.TEXT_ALIGNMENT_CENTER
                }
                builder.addViewChild(errorText).apply {
                    withHeight(42.dp)
                }
                val icon = ImageView(context).apply {
                    setImageResource(R.drawable.error_load_more)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                builder.addViewChild(icon).apply {
                    withLeftMargin(8.dp)
                    val size = 36.dp
                    withWidthHeight(size, size)
                }
                Unit
            }
            else -> {
                val fragment = receiver as SearchResultRecommendFragment
                val result = arg as QuerySearchDTO
                fragment.openPoi(result)
                Unit
            }
        }
    }
}
