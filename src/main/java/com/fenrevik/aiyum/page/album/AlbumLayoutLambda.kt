/*
 * One Function1 class serves several screens. The variant fixed at construction picks a branch,
 * which casts target to that screen's type and the argument to what it expects (a Boolean, Int or
 * FlexLayoutBuilder), so a mismatch throws ClassCastException. Flex branches add children in a
 * fixed order with their sizes, margins and flex factors, and let AlbumActionHandler or
 * AlbumFlexLambda fill new child containers.
 */
package com.fenrevik.aiyum.page.album

import android.widget.FrameLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.component.AlbumActionHandler
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.finduser.RankUserCardView
import com.fenrevik.aiyum.page.knowyou.KnowYouCardView
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView

/**
 * Shared callback class; [variant] selects which page's callback runs against [target].
 */
class AlbumLayoutLambda(
    private val target: Any?,
    private val variant: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (this.variant) {
            0 -> {
                val albumActivity = this.target as AlbumActivity
                val enabled = obj as Boolean
                (albumActivity.recycler.layoutParams as? FrameLayout.LayoutParams)?.let {
                    // True sets the bottom margin to actionBarHeight and false resets it to 0; if
                    // the params are not FrameLayout params, nothing changes.
                    it.bottomMargin = if (enabled) albumActivity.actionBarHeight else 0
                    // Assigning the params back makes the view request a new layout with the
                    // changed margin.
                    albumActivity.recycler.layoutParams = it
                }
            }
            1 -> {
                val commentView = this.target as CommentView
                // The argument is only cast and its value is not read; any call refreshes the
                // expand text.
                obj as Int?
                commentView.updateExpandText()
            }
            2 -> {
                val rankUserCardView = this.target as RankUserCardView
                val flex = obj as FlexLayoutBuilder
                // First child: a column 64 dp wide and 30 dp from the left, filled by
                // AlbumActionHandler variant 2.
                flex.addNewFlexChild().run {
                    withColumnDirection()
                    withLeftMargin(SizeUtils.dp(30))
                    withWidth(SizeUtils.dp(64))
                    withJustifyEnd()
                    withAlignItemsCenter()
                    AlbumActionHandler(rankUserCardView, 2).invoke(this)
                }
                val avatar = flex.addViewChild(rankUserCardView.avatarContainer)
                val badgeSize = RankUserCardView.LayoutDimens.badgeSize
                avatar.run {
                    setWidthHeight(badgeSize, badgeSize)
                    setLeftMargin(SizeUtils.dp(22))
                }
                // Matches the avatar's height and grows and shrinks with factor 1, so it takes
                // whatever width the fixed-size children leave.
                flex.addViewChild(rankUserCardView.infoContainer).run {
                    setHeight(badgeSize)
                    setLeftMargin(SizeUtils.dp(24))
                    setFlexGrowInt(1)
                    setFlexShrinkInt(1).setRightMargin(RankUserCardView.LayoutDimens.rightMarginWidth)
                }
            }
            // Three children in order: a header of HEADER_HEIGHT, a padded row filled by
            // AlbumFlexLambda, and the dialog's footer container as a column.
            3 -> {
                val dialog = this.target as KnowYouCardView
                val flex = obj as FlexLayoutBuilder
                flex.addNewFlexChild().run {
                    withHeight(KnowYouCardView.HEADER_HEIGHT)
                    withJustifyEnd()
                    withAlignItemsCenter()
                    AlbumActionHandler(dialog, 3).invoke(this)
                }
                flex.addNewFlexChild().run {
                    withHeight(KnowYouCardView.ROW_HEIGHT)
                    withTopMargin(KnowYouCardView.ROW_TOP_MARGIN)
                    withRowDirection()
                    withAlignItemsCenter()
                    withHorizontalPadding(KnowYouCardView.HORIZONTAL_PADDING)
                    AlbumFlexLambda(dialog, 3).invoke(this)
                }
                flex.addFlexChild(dialog.footerContainer).run {
                    withTopMargin(KnowYouCardView.LIST_TOP_MARGIN)
                    withColumnDirection()
                    withHorizontalPadding(KnowYouCardView.HORIZONTAL_PADDING)
                }
            }
            else -> {
                // Every variant other than 0 to 3 lands here.
                val cardView = this.target as PersonalRankingCardView
                val flex = obj as FlexLayoutBuilder
                flex.addViewChild(cardView.avatarImage).let {
                    it.setAlignSelf(2)
                    // The square avatar's side is coverHeight minus tinyGap; with 100 and 4 that
                    // is 96.
                    val avatarSize = PersonalRankingCardView.LayoutDimens.coverHeight -
                        PersonalRankingCardView.LayoutDimens.tinyGap
                    it.setWidthHeight(avatarSize, avatarSize)
                }
            }
        }
    }
}
