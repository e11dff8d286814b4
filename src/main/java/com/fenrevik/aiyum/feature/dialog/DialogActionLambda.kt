/*
 * Packs ten unrelated callbacks into one function object whose receiver and argument are cast
 * according to the fixed kind; a receiver or argument of the wrong type for that kind throws
 * ClassCastException at the cast. Kinds 0, 4 and 8 add children to a FlexLayoutBuilder argument,
 * kinds 1 and the else branch build a portal link and dispatch it, and kind 7 closes the publish
 * screen before posting follow-up work. Most branches return Unit, but kind 5 returns a Boolean
 * and kind 3 returns whatever handleComment returns.
 */
package com.fenrevik.aiyum.feature.dialog

import android.content.Context
import android.util.Size
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.data.search.QuerySearchSugUserDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.pageInfoKey
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.AlbumAdapter
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import com.fenrevik.aiyum.page.comment.CommentActionHandler
import com.fenrevik.aiyum.page.comment.model.CommentItem
import com.fenrevik.aiyum.page.knowyou.KnowYouPresenter
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.publish.NotePublishActivity
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment

/**
 * Both properties are set once at construction, so every invoke on an instance runs the same
 * branch.
 */
class DialogActionLambda(
    val receiver: Any,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        // Any kind outside 0..8 falls to the else branch, which expects a SearchResultRecommendFragment
        // receiver.
        return when (kind) {
            // Publish-state row: the avatar and banner have fixed sizes, and the avatar, footer,
            // close button and banner have shrink 0, so only the message container gives up width
            // when the row is tight.
            0 -> {
                val dialogView = receiver as PublishStateView
                val builder = arg as FlexLayoutBuilder
                builder.addViewChild(dialogView.avatarView).apply {
                    withWidth(76.dp)
                    withHeight(76.dp)
                    withFlexShrinkInt(0)
                }
                // This is the only child here with grow 1, so it also takes all spare width in the
                // row.
                builder.addFlexChild(dialogView.messageContainer).apply {
                    withLeftMargin(20.dp)
                    withFlexGrowInt(1)
                    withFlexShrinkInt(1)
                }
                builder.addFlexChild(dialogView.footerContainer).apply {
                    withLeftMargin(14.dp)
                    withFlexShrinkInt(0)
                }
                builder.addViewChild(dialogView.closeButton).apply {
                    withLeftMargin(40.dp)
                    withFlexShrinkInt(0)
                }
                builder.addViewChild(dialogView.bannerView).apply {
                    withLeftMargin(12.dp)
                    withWidth(56.dp)
                    withHeight(56.dp)
                    withFlexShrinkInt(0)
                }
                Unit
            }
            // Reports the click with the POI id and recommender id, then opens the POI page with a
            // refer name built from the album id.
            1 -> {
                val page = receiver as AlbumActivity
                val item = arg as AlbumPoiModel
                StatisticsReporter.submitEvent(
                    page.pageInfoKey,
                    "c_yum_skjn4qxx",
                    "b_yum_2wdyg25t_mc",
                    mapOf("poi_id" to item.poi.id, "recommender_id" to item.recommenderId),
                    true
                )
                val url = PortalLink(PortalLink.Route.POI).apply {
                    addParam(PortalLink.QueryKey.POI_ID, item.poi.id)
                    // A null viewModel passes a null album id to buildName.
                    addParam(PortalLink.QueryKey.REFER, PageName.buildName("album", page.viewModel?.albumId))
                }
                YumPortal.dispatch(page, url.toUri())
                Unit
            }
            // Nothing happens when the adapter has no onPoiRemoved callback set.
            2 -> {
                val adapter = receiver as AlbumAdapter
                val item = arg as AlbumPoiModel
                adapter.onPoiRemoved?.invoke(item)
                Unit
            }
            // The false third argument separates this path from DialogBindLambda kind 2, which
            // passes true with a CommentDetailState.
            3 -> {
                val handler = receiver as CommentActionHandler
                val item = arg as CommentItem
                handler.handleComment(item.commentId, item.fromUser, false)
            }
            // Builds a vertical stack in which the icon, the title and the credit block use
            // negative top margins to overlap the view above them.
            4 -> {
                val presenter = receiver as KnowYouPresenter
                val builder = arg as FlexLayoutBuilder
                builder.addViewChild(presenter.backgroundView).apply {
                    withAlignSelf(4)
                    withHeight(SizeUtils.rpx(220))
                    withTopMargin(30.dp)
                }
                builder.addViewChild(presenter.iconView).apply {
                    withAlignSelf(2)
                    val iconSize = Size(SizeUtils.rpx(220), SizeUtils.rpx(220))
                    withWidthHeight(iconSize.width, iconSize.height)
                    // For example, with an icon 200 px tall and 18.dp equal to 54 px, the margin
                    // is -146 px, so the icon rises 146 px over the background view.
                    val offset = 18.dp - iconSize.height
                    withTopMargin(offset)
                }
                // The high z keeps the overlapping icon drawn above its siblings, and the null
                // outline provider gives it no outline and so no elevation shadow.
                presenter.iconView.z = 100f
                presenter.iconView.outlineProvider = null
                val titleHeight = 94.dp
                builder.addViewChild(presenter.titleView).apply {
                    withAlignSelf(2)
                    // The width is capped at the screen width: on a 1080 px display where 938.dp
                    // is larger, the title is 1080 px wide.
                    withWidth(minOf(938.dp, presenter.context.resources.displayMetrics.widthPixels))
                    withHeight(titleHeight)
                    // With a 94dp title this is a margin of -72dp, so the title sits mostly over
                    // the bottom of the icon.
                    withTopMargin(22.dp - titleHeight)
                }
                builder.addNewFlexChild().apply {
                    // Negative margin pulls this block up under the lower half of the title view.
                    withTopMargin(-titleHeight / 2)
                    withColumnDirection()
                    view.setBackgroundColor(presenter.context.toContextColors().primary())
                    addViewChild(presenter.creditView).apply {
                        withAlignSelf(2)
                        withHeight(42.dp)
                        // This cancels the block's -47dp margin, so the credit text starts at the
                        // title's bottom edge while the coloured background reaches up behind the
                        // title's lower half.
                        withTopMargin(titleHeight / 2)
                        withBottomMargin(16.dp)
                    }
                }
                builder.addViewChild(presenter.levelView).apply {
                    withHeight(192.dp)
                    hide()
                }
                Unit
            }
            // Acts as an equality predicate on yumUserId; two mates whose ids are both null
            // compare equal.
            5 -> {
                val target = receiver as DiningMateDTO
                val item = arg as DiningMateDTO
                item.yumUserId == target.yumUserId
            }
            6 -> {
                val fragment = receiver as NoteEditFragment
                // The element type is unchecked, so a wrong element type only fails later when an
                // element is used.
                val mates = arg as List<DiningMateDTO>
                LogHelper.log("NoteEditFragment", "user confirmed mates, count=${mates.size}")
                fragment.mateSelector.updatePickedMates(mates)
                Unit
            }
            // The steps run in order: save the draft, report the event, finish, then post the
            // follow-up runnable. finish only requests closing, and the runnable runs on a later
            // main-thread pass after this call returns.
            7 -> {
                val activity = receiver as NotePublishActivity
                val task = arg as NotePublishTask
                // isEdit is true when the activity already has a noteId.
                NotePublishActivity.LOGGER.log("user confirmed publish, poiId=${task.requestData.poiId}, isEdit=${activity.noteId != null}")
                activity.saveDraft()
                StatisticsReporter.reportEvent(activity, "b_yum_u3m41re9_mc")
                activity.finish()
                ThreadUtil.postToMainThread(com.meituan.android.yoda.fragment.face.FaceActionRunnable(task, activity, 7))
                Unit
            }
            // Loading footer: the row is right-aligned and vertically centred around a 48dp
            // spinner tinted with the secondary text colour.
            8 -> {
                val context = receiver as Context
                val builder = arg as FlexLayoutBuilder
                builder.withRowDirection()
                builder.withJustifyEnd()
                builder.withAlignItemsCenter()
                val spinner = ProgressBar(context).apply {
                    this.indeterminateDrawable.setTint(ContextCompat.getColor(context, R.color.secondary_text))
                }
                builder.addViewChild(spinner).apply {
                    val size = 48.dp
                    withWidthHeight(size, size)
                }
                Unit
            }
            else -> {
                val fragment = receiver as SearchResultRecommendFragment
                val item = arg as QuerySearchSugUserDTO
                val noteId = item.noteId
                // Tapping a suggestion with a null or empty noteId does nothing; otherwise it
                // opens that note with the other two link parameters left null.
                if (!noteId.isNullOrEmpty()) {
                    val target = PortalLinks.note(noteId, null, null)
                    val ctx = fragment.context
                    YumPortal.dispatch(ctx, target.toUri())
                }
                Unit
            }
        }
    }
}
