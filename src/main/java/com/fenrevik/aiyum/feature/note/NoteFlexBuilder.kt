/*
 * Another kind-dispatched Function1 with five handlers. Kind 0 tests whether a DraftInfo has the
 * same poiId as a PublishTaskDraft's draft, 1 marks the selected album sort entry, 2 forwards a
 * reply press, and 3, 4 and the default lay out views in a FlexLayoutBuilder. Kinds 0 and 2 return
 * a Boolean and the rest return Unit; owner and argument must have the branch's types or the cast
 * throws.
 */
package com.fenrevik.aiyum.feature.note

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.AlbumSheetView
import com.fenrevik.aiyum.page.album.model.AlbumStringPair
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.comment.model.CommentItem
import com.fenrevik.aiyum.page.knowyou.KnowYouCardView
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView

class NoteFlexBuilder(@JvmField val owner: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                val publishDraft = owner as PublishTaskDraft
                val info = p0 as DraftInfo
                info.poiId == publishDraft.draft.poiId
            }
            1 -> {
                val albumSheet = owner as AlbumSheetView
                val pair = p0 as AlbumStringPair?
                for (item in albumSheet.items) {
                    // Each item is selected exactly when its key equals the pair's key; with a
                    // null pair, pair?.key is null, so only items whose own key is null stay
                    // selected.
                    item.orderSelected = item.model.key == pair?.key
                }
                Unit
            }
            2 -> {
                val commentView = owner as CommentView
                val replyModel = p0 as CommentItem
                // Returns the listener's Boolean result, or false when no listener is set.
                commentView.onReplyPressListener?.invoke(replyModel) ?: false
            }
            3 -> {
                val cardView = owner as KnowYouCardView
                val contentFlex = p0 as FlexLayoutBuilder
                // Builds a dimmed row at alpha 0.3: a fixed text label followed by a 24 by 24dp
                // scroll-down icon placed 4dp after it.
                contentFlex.host.setAlpha(0.3f)
                val textView = TextView(cardView.context)
                TextStyleUtil.applyTextStyle(textView, 24, 400)
                textView.setTextColor(-16777216)
                textView.setText("下滑返回")
                contentFlex.addViewChild(textView)
                val imageView = ImageView(cardView.context)
                imageView.setImageResource(R.drawable.scroll_down)
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                val imageChild = contentFlex.addViewChild(imageView)
                val iconSize = SizeUtils.dpToPx(24)
                imageChild.setWidthHeight(iconSize, iconSize)
                imageChild.setLeftMargin(SizeUtils.dpToPx(4))
                Unit
            }
            4 -> {
                val holder = owner as ImageLoadHolder
                val flex = p0 as FlexLayoutBuilder
                // Children are added in this order: the 30 by 30dp icon with an 8dp gap, the info
                // container with a 20dp gap, the left info, a 2 by 20dp divider with 8dp on both
                // sides and shifted 2dp down, then the right info.
                val iconChild = flex.addViewChild(holder.iconView)
                val iconSize = SizeUtils.dpToPx(30)
                iconChild.setWidthHeight(iconSize, iconSize)
                iconChild.setRightMargin(SizeUtils.dpToPx(8))
                flex.addViewChild(holder.infoContainer).setRightMargin(SizeUtils.dpToPx(20))
                flex.addViewChild(holder.leftInfoView)
                val dividerChild = flex.addViewChild(holder.divider)
                dividerChild.setWidthHeight(SizeUtils.dpToPx(2), SizeUtils.dpToPx(20))
                dividerChild.setHorizontalMargin(SizeUtils.dpToPx(8)).setTopMargin(SizeUtils.dpToPx(2))
                flex.addViewChild(holder.rightInfoView)
                Unit
            }
            else -> {
                val cardView = owner as PersonalRankingCardView
                val flex = p0 as FlexLayoutBuilder
                flex.addViewChild(cardView.titleText)
                // An empty growing child between the title and the image takes the free space,
                // which pushes the 252 by 60dp duck image to the far end of the row.
                flex.addNewFlexChild().withFlexGrowInt(1)
                val actionChild = flex.addViewChild(cardView.duckImage)
                actionChild.setWidth(SizeUtils.dpToPx(252))
                actionChild.setHeight(SizeUtils.dpToPx(60))
                Unit
            }
        }
    }
}
