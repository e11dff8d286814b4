/*
 * Routes a one-argument callback to one of ten handlers chosen by kind, casting both the input and
 * the target to the types that branch expects. Some branches react to user choices: restaurant
 * pick, sort filter, reply, wish toggle, map tab and album card link. Others fill a
 * FlexLayoutBuilder with child views and sizes for a card layout. Kind 7 just forwards an
 * EatRouteMode to a function target. Every branch returns Unit, and any kind outside 0 to 8 falls
 * to the album card handler.
 */
package com.fenrevik.aiyum.page.album

import android.widget.TextView
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.PoiSearchDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.note.ListFlexBuilder
import com.fenrevik.aiyum.feature.note.NoteFlexBuilder
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.AlbumSheetView
import com.fenrevik.aiyum.page.album.model.AlbumStringPair
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.comment.model.CommentItem
import com.fenrevik.aiyum.page.knowyou.KnowYouCardView
import com.fenrevik.aiyum.page.map.component.MapPoiCardView
import com.fenrevik.aiyum.page.map.model.MapTabModel
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.search.SearchResultAllFragment

/**
 * 单参数回调，根据 kind 分派到不同页面的处理
 */
class AlbumDispatchFunction(private val target: Any, private val kind: Int) : (Any?) -> Any {
  override fun invoke(input: Any?): Any =
      when (kind) {
        0 -> {
          val param = input as PoiSearchDTO
          val b1 = target as RestaurantSearchDialog
          // The contains check keeps candidateItems free of duplicates when the same restaurant is
          // picked again.
          if (!b1.candidateItems.contains(param)) {
            b1.candidateItems.add(param)
          }
          // The refreshed position comes from selectedItems, not candidateItems, and the listener
          // is told only after the adapter has been notified.
          b1.adapter.notifyItemChanged(b1.selectedItems.indexOf(param))
          b1.selectedListener?.onRestaurantSelected(param)
          Unit
        }
        1 -> {
          val fl = input as AlbumStringPair
          val b1 = target as AlbumSheetView
          // Picking the filter whose key already matches the current selection does nothing, so
          // the vibration and the completion callback fire only on a real change. A null viewModel
          // throws here.
          if (fl.key != b1.viewModel!!.selectedSortFilter.value?.key) {
            b1.viewModel!!.selectedSortFilter.value = fl
            VibrationHelper.vibrate(-1)
            b1.onCompleteListener?.invoke()
          }
          Unit
        }
        2 -> {
          val param = input as CommentItem
          val b1 = target as CommentView
          b1.onReplyListener?.invoke(param.commentId, param.fromUser)
          Unit
        }
        3 -> {
          val param = input as FlexLayoutBuilder
          val b1 = target as KnowYouCardView
          // Children are added in order: first the title text, then the 24dp icon 12dp to its
          // right, then titleView 2dp after the icon.
          param.addViewChild(
            TextView(b1.context).apply {
              TextStyleUtil.applyTextStyle(this, 30, 600)
              setTextColor(context.toContextColors().primary())
              text = "口味画像"
            })
          param.addViewChild(b1.iconView).run {
            val dimen = SizeUtils.dpToPx(24)
            setWidthHeight(dimen, dimen)
            setLeftMargin(SizeUtils.dpToPx(12))
          }
          param.addViewChild(b1.titleView).apply { setLeftMargin(SizeUtils.dpToPx(2)) }
          Unit
        }
        4 -> {
          val wished = input as Boolean
          val b1 = target as MapPoiCardView
          b1.onWishStatusChangedListener?.invoke(b1.model.poi.id, wished)
          Unit
        }
        5 -> {
          val tab = input as MapTabModel
          val b1 = target as MapV3Activity
          b1.onTabChanged()
          StatisticsReporter.reportPageEvent(
              b1,
              "b_yum_210ahrua_mc",
              mapOf("tab_name" to tab.title),
              false,
          )
          Unit
        }
        6 -> {
          val param = input as FlexLayoutBuilder
          val b1 = target as ImageLoadHolder
          // Each image gets a fixed 20 by 32 dp slot, followed by one square 34dp trailing view.
          // Three images therefore take 60dp of width before the trailing view.
          b1.imageViews.forEach {
            param.addViewChild(it).setWidthHeight(SizeUtils.dpToPx(20), SizeUtils.dpToPx(32))
          }
          param.addViewChild(b1.trailingView).run {
            val dimen = SizeUtils.dpToPx(34)
            setWidthHeight(dimen, dimen)
          }
          Unit
        }
        7 -> {
          val h = input as EatRouteMode
          // Here the target is itself the handler: an unchecked cast to a function that receives
          // the route mode.
          val b1 = target as (Any) -> Any
          b1(h)
          Unit
        }
        8 -> {
          val param = input as FlexLayoutBuilder
          val b1 = target as PersonalRankingCardView
          // Builds two nested flex containers, each 26dp below the previous child. The first is a
          // 60dp row with centred items, filled by NoteFlexBuilder kind 5. The second is a column
          // filled by ListFlexBuilder kind 6. The footer text closes the layout, aligned to the
          // end.
          param.addNewFlexChild().run {
            withTopMargin(SizeUtils.dpToPx(26))
            withHeight(SizeUtils.dpToPx(60))
            withRowDirection()
            withAlignItemsCenter()
            NoteFlexBuilder(b1, 5).invoke(this)
          }
          param.addNewFlexChild().run {
                withTopMargin(SizeUtils.dpToPx(26))
                withColumnDirection()
                ListFlexBuilder(b1, 6).invoke(this)
            }
          param.addViewChild(b1.footerText).run {
            setTopMargin(SizeUtils.dpToPx(20))
            setBottomMargin(SizeUtils.dpToPx(30))
            alignSelfEnd()
          }
          Unit
        }
        else -> {
          val param = input as AlbumCardDTO
          val b1 = target as SearchResultAllFragment
          // A null or empty jumpUrl opens nothing.
          val data = param.jumpUrl?.takeIf { it.isNotEmpty() }
          if (data != null) {
            YumPortal.openUrl(b1.context, data)
          }
          Unit
        }
      }
}
