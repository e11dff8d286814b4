/*
 * A Function1 whose kind selects one of nine unrelated handlers, each casting owner and the
 * argument p0 to its own types. Kind 0 is a predicate that returns a Boolean; kinds 2, 3, 6 and
 * the default add children to a FlexLayoutBuilder; the others post an album comment, refresh an
 * adapter, forward a selection or open a user's page. Every branch except kind 0 returns Unit, and
 * a mismatched owner or argument type throws ClassCastException.
 */
package com.fenrevik.aiyum.feature.note

import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.SearchRelatedUserDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.operation.CommentClient
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantHandler
import com.fenrevik.aiyum.page.comment.AddCommentCallback
import com.fenrevik.aiyum.page.comment.AddReplyCallback
import com.fenrevik.aiyum.page.finduser.FindUserActionLambda
import com.fenrevik.aiyum.page.finduser.RankUserCardView
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.map.component.PoiListAdapter
import com.fenrevik.aiyum.page.note.NoteDetailView
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.search.SearchResultAllFragment
import com.fenrevik.aiyum.page.setting.NotificationSettingsActivity

class ListFlexBuilder(@JvmField val owner: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                val poiId = owner as String
                val info = p0 as DraftInfo
                // True only for drafts whose poiId equals the string passed as owner.
                info.poiId == poiId
            }
            1 -> {
                val activity = owner as AlbumActivity
                val content = p0 as String
                // The pending reply target is read from the activity's comment sheet, and content
                // is the text that was entered.
                val sheet = activity.commentSheet
                val replyId = sheet.replyTargetId
                val replyUser = sheet.replyUser

                // A reply needs both the comment id and the user. If either is missing, the text
                // is posted as a top-level comment on the album.
                if (replyId != null && replyUser != null) {
                    sheet.commentList.addReply(content, replyId, replyUser)
                    // The reply target is reset after sending, so the next comment defaults to the
                    // album unless a reply is chosen again.
                    sheet.replyTargetId = null
                    sheet.replyUser = null
                } else {
                    sheet.commentList.addComment(content)
                }
                // Haptic feedback and hiding the comment input happen after either path, whichever
                // branch posted the text.
                VibrationHelper.vibrate(-1)
                activity.hideCommentInput()
                Unit
            }
            2 -> {
                val cardView = owner as RankUserCardView
                val flex = p0 as FlexLayoutBuilder
                // The name may shrink (shrink 1) while the button is fixed (shrink 0), so on a
                // narrow row the name gives up width and the 32dp-high button keeps its size, 10dp
                // after the name.
                flex.addViewChild(cardView.nameText).setFlexShrinkInt(1)
                val buttonChild = flex.addViewChild(cardView.actionButton)
                buttonChild.setLeftMargin(SizeUtils.dpToPx(10))
                buttonChild.setHeight(SizeUtils.dpToPx(32))
                buttonChild.setFlexShrinkInt(0)
                Unit
            }
            3 -> {
                val dialog = owner as KnowYouDialog
                val flex = p0 as FlexLayoutBuilder
                // The panel gets a fixed 764dp height, and the content host after it is a column
                // that grows (grow 1) into the remaining space; AddRestaurantHandler kind 3 then
                // fills that column.
                flex.addViewChild(dialog.panelLayout).setHeight(SizeUtils.dpToPx(764))
                val contentFlex = flex.addFlexChild(dialog.contentHost)
                contentFlex.withColumnDirection()
                contentFlex.withFlexGrowInt(1)
                AddRestaurantHandler(dialog, 3).invoke(contentFlex)
                Unit
            }
            4 -> {
                val adapter = owner as PoiListAdapter
                // Rebinds every row of the POI list, not only the changed ones.
                adapter.notifyDataSetChanged()
                Unit
            }
            5 -> {
                val noteDetailView = owner as NoteDetailView
                val position = p0 as Int
                // The position is forwarded to the view's optional callback; with no callback set,
                // nothing happens.
                noteDetailView.onItemSelected?.invoke(position)
                Unit
            }
            6 -> {
                val cardView = owner as PersonalRankingCardView
                val flex = p0 as FlexLayoutBuilder
                flex.addViewChild(cardView.contentText)
                // The expand container is a 60 by 60dp box with a negative top margin of half its
                // size (30dp), aligned to the end and starting hidden; FindUserActionLambda kind 5
                // then fills it.
                val k1 = flex.addFlexChild(cardView.expandContainer)
                val badgeSize = SizeUtils.dpToPx(60)
                k1.withWidthHeight(badgeSize, badgeSize)
                k1.withTopMargin(-SizeUtils.dpToPx(30))
                k1.withAlignSelfEnd()
                k1.withHidden()
                k1.host.setJustifyContent(1)
                FindUserActionLambda(cardView, 5).invoke(k1)
                Unit
            }
            7 -> {
                val fragment = owner as SearchResultAllFragment
                val recommender = p0 as SearchRelatedUserDTO
                val userId = recommender.yumUserId
                // Recommenders without a yumUserId are ignored; otherwise the guest-or-me link for
                // that id is opened with the fragment's context.
                if (userId != null) {
                    val link = PortalLinks.guestOrMe(userId, null, null)
                    val context = fragment.context
                    YumPortal.open(context, link.toUri())
                }
                Unit
            }
            else -> {
                val activity = owner as NotificationSettingsActivity
                val flexBuilder = p0 as FlexLayoutBuilder
                // Builds two labeled sections, interactive (like, comment, follower, mention) and
                // restaurant (wishlist reminder), where each RowSpec pairs a display string with a
                // key string. Both row groups stretch across the cross axis, and the second label
                // adds a 28dp top margin to set it apart from the first group.
                val c = flexBuilder.addViewChild(activity.createLabel(activity.getString(R.string.notification_section_interactive)))
                c.setBottomMargin(SizeUtils.dpToPx(12))
                c.setMarginStart2(SizeUtils.dpToPx(30))
                flexBuilder.addFlexChild(activity.buildRows(listOf(
                    NotificationSettingsActivity.RowSpec(activity.getString(R.string.notification_like), "likePushOnOff"),
                    NotificationSettingsActivity.RowSpec(activity.getString(R.string.notification_comment), "commentPushOnOff"),
                    NotificationSettingsActivity.RowSpec(activity.getString(R.string.notification_follower), "followPushOnOff"),
                    NotificationSettingsActivity.RowSpec(activity.getString(R.string.notification_mention), "aitePushOnOff")
                ))).withAlignSelfStretch()
                val e = flexBuilder.addViewChild(activity.createLabel(activity.getString(R.string.notification_section_restaurant)))
                e.setTopMargin(SizeUtils.dpToPx(28))
                e.setBottomMargin(SizeUtils.dpToPx(12))
                e.setMarginStart2(SizeUtils.dpToPx(30))
                flexBuilder.addFlexChild(activity.buildRows(listOf(
                    NotificationSettingsActivity.RowSpec(activity.getString(R.string.notification_wishlist_reminder), "wishPushOnOff")
                ))).withAlignSelfStretch()
                Unit
            }
        }
    }
}
