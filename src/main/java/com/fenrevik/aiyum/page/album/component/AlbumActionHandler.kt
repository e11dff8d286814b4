/*
 * Builds or updates parts of several unrelated screens from one function object. `target` is the
 * owning view, fragment or activity, and `kind` picks the branch, which casts `target` and the
 * argument to the types it expects; a mismatched pair fails with a ClassCastException. Kinds 2, 3
 * and 4, and the fallback, take a FlexLayoutBuilder and append children to it, so they only make
 * sense while that owner's flex tree is being assembled. Kind 0 takes a nullable string, kind 1
 * ignores its argument, and kind 5 takes a related search POI and opens its page. Any kind outside
 * 0–5 reaches the notification settings branch.
 */
package com.fenrevik.aiyum.page.album.component

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.note.NoteFlexBuilder
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.TitleBarView
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.finduser.RankUserCardView
import com.fenrevik.aiyum.page.knowyou.KnowYouCardView
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.search.SearchResultAllFragment
import com.fenrevik.aiyum.page.setting.NotificationSettingsActivity

// Shared callback; kind selects which owner's action runs.
class AlbumActionHandler(val target: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            // Line breaks are stripped so the header title stays on one line; a null argument sets
            // the text to null, which shows an empty title.
            0 -> {
                (target as AlbumHeaderView).titleView.text = (p1 as String?)?.replace("\n", "")
            }
            // The argument is ignored here; only the comment view's own state is used.
            1 -> (target as CommentView).updateExpandText()
            2 -> {
                val card = target as RankUserCardView
                val rankFlex = p1 as FlexLayoutBuilder
                // The rank column gets a fixed scaled width of 64, then the avatar is a 56×56
                // square with flex shrink 0, so a narrow row cannot squeeze it out of shape.
                rankFlex.addViewChild(card.rankView).setWidth(SizeUtils.scale(64))
                val avatar = rankFlex.addViewChild(card.avatarView)
                val avatarSize = SizeUtils.scale(56)
                avatar.setWidthHeight(avatarSize, avatarSize)
                avatar.setFlexShrinkInt(0)
            }
            3 -> {
                val card = target as KnowYouCardView
                val tipFlex = p1 as FlexLayoutBuilder
                // Fades the background colour out from top to bottom
                tipFlex.view.background = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    // Both gradient stops use the palette background colour, the second at alpha
                    // 0, so the tip is opaque at the top and transparent at the bottom.
                    colors = intArrayOf(
                            ColorExtensions.palette(card.context).backgroundColor(),
                            ColorExtensions.withAlpha(ColorExtensions.palette(card.context).backgroundColor(), 0F)
                    )
                }
                // This branch only configures a nested row that wraps and centres its items; its
                // contents come from NoteFlexBuilder with kind 3.
                tipFlex.addNewFlexChild().apply {
                    withRowDirection()
                    withWrap()
                    withAlignItemsCenter()
                    NoteFlexBuilder(card, 3).invoke(this)
                }
            }
            4 -> {
                val card = target as PersonalRankingCardView
                val flex = p1 as FlexLayoutBuilder
                flex.addViewChild(card.subtitleText).apply {
                    // The subtitle sits 106 scaled units down with a fixed height of 54.
                    setTopMargin(SizeUtils.scale(106))
                    setAlignSelf(2)
                    setHeight(SizeUtils.scale(54))
                }
                flex.addViewChild(card.overlayImage).apply {
                    // The negative top margin of 48 pulls the overlay image up over the subtitle's
                    // row, and the right margin of 76 keeps it off the edge.
                    setTopMargin(-SizeUtils.scale(48))
                    setAlignSelf(1)
                    setRightMargin(SizeUtils.scale(76))
                    setWidth(SizeUtils.scale(98))
                    setHeight(SizeUtils.scale(104))
                }
                // A z of 100 draws the overlay image above its siblings, which it overlaps because
                // of the negative margin.
                card.overlayImage.z = 100F
                // The expand container also overlaps upward by 16 and grows into whatever space is
                // left; its column contents come from NoteFlexBuilder with kind 8.
                flex.addFlexChild(card.expandContainer).apply {
                    withHeight(SizeUtils.scale(46))
                    withTopMargin(-SizeUtils.scale(16))
                    setMarginStart2(SizeUtils.scale(30))
                    withColumnDirection()
                    withAlignSelf(1)
                    withFlexGrowInt(1)
                    NoteFlexBuilder(card, 8).invoke(this)
                }
            }
            // An item without a poiId does nothing; otherwise a POI route is built and dispatched
            // from the fragment's context.
            5 -> with(target as SearchResultAllFragment) {
                (p1 as SearchRelatedPoiDTO).poiId?.let {

                    // The refer value combines "search" with this fragment's searchId, so the
                    // opened POI page receives the search it came from.
                    val refer = PageName.buildName("search", this.searchId)
                    val uri = PortalLink(PortalLink.Route.POI).apply {
                        addParam(PortalLink.QueryKey.POI_ID, it)
                        addParam(PortalLink.QueryKey.REFER, refer)
                    }.toUri()
                    YumPortal.dispatch(context, uri)
                }
                // This makes the branch's value Unit instead of the nullable result of `let`.
                Unit
            }
            else -> {
                // The title bar is added first and then the activity's main scroll, which takes
                // the remaining height.
                val activity = target as NotificationSettingsActivity
                val flex = p1 as FlexLayoutBuilder
                val titleBar = FlexColumnLayout(activity)
                titleBar.layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TitleBarView.barHeight).apply {
                    // The top margin equals the status bar height, so the bar starts below the
                    // status bar area.
                    topMargin = SystemBarUtils.getStatusBarHeight(activity)
                }
                val backButton = ImageView(activity).apply {
                    setImageResource(R.drawable.common_back)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // Back closes the activity directly.
                    setOnClickListener {
                        activity.finish()
                    }
                }
                val titleText = TextView(activity).apply {
                    text = activity.getString(R.string.setting_notification)
                    setTextColor(activity.getColor(R.color.primary_text))
                    gravity = Gravity.CENTER
                    TextStyleUtil.setTextSizeDp(this, 36)
                    TextStyleUtil.setTypefaceStyle(this, 500)
                }
                // Keeps the title centred opposite the back button
                val placeholder = View(activity)
                // A separate builder wraps the bar itself and lays out its three children in a
                // vertically centred row.
                FlexLayoutBuilder(titleBar).apply {
                    withRowDirection()
                    withAlignItemsCenter()
                    addViewChild(backButton).apply {
                        setWidthHeight(TitleBarView.iconSize, TitleBarView.iconSize)
                        setMarginStart2(TitleBarView.iconMargin)
                    }
                    // The title grows into all the width between the two equal-size end items, so
                    // its centred text is centred on the bar.
                    addViewChild(titleText).setFlexGrowInt(1)
                    addViewChild(placeholder).apply {
                        setWidthHeight(TitleBarView.iconSize, TitleBarView.iconSize)
                        setMarginEnd2(TitleBarView.iconMargin)
                    }
                }
                flex.addFlexChild(titleBar)
                // Flex grow 1 lets the scroll fill the height left below the bar, and MATCH_PARENT
                // fills the full width.
                flex.addViewChild(activity.mainScroll).apply {
                    setFlexGrowInt(1)
                    setAlignSelf(4)
                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
        }
    }
}
