/*
 * Routes one input through a single callback object whose integer code, fixed at construction,
 * picks one of twelve branches: codes 0 to 10 each get a branch, and every other value falls to
 * the last one. Each branch casts both the stored target and the input to the types it expects, so
 * a mismatched pair throws ClassCastException before any work is done. Some branches forward to a
 * page action such as reloading an album, switching city, opening a POI or logging a like. Others
 * add and size child views on a flex layout builder, and the order of the add calls is the order
 * of the children. Most branches return Unit; code 3 returns the Boolean from a comment filter.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.search.QuerySearchDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.push.OnClickDispatcher
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.comment.CommentAdapter
import com.fenrevik.aiyum.page.comment.model.CommentItem
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.locationselection.SuggestionAdapter
import com.fenrevik.aiyum.page.me.CertificateDialog
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.publish.SearchInputView
import com.fenrevik.aiyum.page.search.SearchConstants
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment
import java.util.Objects

/**
 * Shared callback whose behaviour is selected by [actionType]; [target] is the owner the selected branch acts on.
 */
class AlbumActionDispatcher(
    val target: Any?,
    val actionType: Int
) : (Any?) -> Any? {

    /**
     * Callers must pair actionType with a matching target and input type, because every branch
     * casts both before it uses them.
     */
    override fun invoke(input: Any?): Any? {
        when (actionType) {
            0 -> {
                val b1 = target as AlbumActivity
                val a2 = input as FilterItem
                val i = AlbumActivity.REQUEST_CODE
                // The input must be a FilterItem or the cast above throws; the reload itself is
                // triggered without any argument.
                b1.loadAlbumDetail()
                return Unit
            }
            1 -> {
                val b1 = target as AlbumItemView
                val s1 = input as String?
                b1.updateTitleLabel(b1.mode == AlbumMode.EDITING)
                return Unit
            }
            2 -> {
                val b1 = target as AlbumListActivity
                val dto = input as AlbumCardDTO
                val i = AlbumListActivity.REQUEST_CODE
                Objects.requireNonNull(b1)
                // This branch only logs the liked album's title under the AlbumListActivity tag
                // and makes no request of its own.
                Log.i(
                    "AlbumListActivity",
                    "点赞专辑: " + dto.title
                )
                return Unit
            }
            3 -> {
                val b1 = target as CommentAdapter
                val model = input as CommentItem
                val g3 = CommentAdapter.DEFAULT_ITEM_TYPE
                val f1 = b1.replyFilter
                // With no replyFilter installed, every comment yields false, so callers treat it
                // as not matching.
                return if (f1 != null) f1.invoke(model) else false
            }
            4 -> {
                val b1 = target as HomeFeedFragment
                val dto = input as CityDTO
                b1.onCitySwitched(dto)
                return Unit
            }
            5 -> {
                val b1 = target as KnowYouDialog
                val c = input as FlexLayoutBuilder
                val i = KnowYouDialog.Companion
                // Builds an icon and title row: a 48dp square chat icon with a 14dp right margin,
                // followed by a 42dp-tall text label.
                val view = ImageView(b1.context)
                view.setImageResource(com.fenrevik.aiyum.R.drawable.chat)
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                val d = c.addViewChild(view)
                val b2 = SizeUtils.dp2px(48)
                d.setWidthHeight(b2, b2)
                d.setRightMargin(SizeUtils.dp2px(14))
                val view1 = TextView(b1.context)
                TextStyleUtil.applyTextStyle(view1, 30, 500)
                val context = view1.context
                // Text colour comes from the context's colour palette rather than a fixed value,
                // so it follows the current theme.
                view1.setTextColor(ColorExtensions.toContextColors(context).textPrimary())
                view1.text = "画像微调"
                c.addViewChild(view1).setHeight(SizeUtils.dp2px(42))
                return Unit
            }
            6 -> {
                val b1 = target as SuggestionAdapter.SuggestionViewHolder
                val c = input as FlexLayoutBuilder
                val f3 = SuggestionAdapter.SuggestionViewHolder.DEFAULT_FLAG
                // The name view is fixed at 48dp tall and is added before the detail view, which
                // keeps its natural size.
                c.addViewChild(b1.nameView).setHeight(SizeUtils.dp2px(48))
                c.addViewChild(b1.detailView)
                return Unit
            }
            7 -> {
                val b1 = target as CertificateDialog
                val c = input as FlexLayoutBuilder
                val j1 = CertificateDialog.Companion
                // Two buttons split the row evenly because both have flexGrow 1. Both are 100dp
                // tall, and a 24dp left margin on the second puts a gap between them.
                val view = b1.createButton("保存图片", -1)
                // Each button gets a separate dispatcher built with the dialog and its own code,
                // and that code decides the click behaviour.
                view.setOnClickListener(com.meituan.android.yoda.fragment.face.FaceViewClickListener(b1, 7))
                val d = c.addViewChild(view)
                d.setFlexGrow(1.0F)
                d.setHeight(SizeUtils.dp2px(100))
                val view1 = b1.createButton("分享给好友", Color.parseColor("#FFEE42"))
                view1.setOnClickListener(OnClickDispatcher(b1, 6))
                val d4 = c.addViewChild(view1)
                d4.setFlexGrow(1.0F)
                d4.setHeight(SizeUtils.dp2px(100))
                d4.setLeftMargin(SizeUtils.dp2px(24))
                return Unit
            }
            8 -> {
                val b1 = target as PoiCardView
                val c = input as FlexLayoutBuilder
                val companion = PoiCardView.Companion
                // The start and end badges have shrink 0, so they keep their width. The middle
                // container grows and shrinks, and minWidth 0 lets it become narrower than its
                // content, so the row still fits when space is short.
                c.addFlexChild(b1.badgeStartView).withFlexShrinkInt(0)
                val c3 = c.addFlexChild(b1.badgeContainer)
                c3.withRowDirection()
                c3.withAlignItemsCenter()
                c3.withHeight(SizeUtils.dp2px(44))
                c3.withFlexGrowInt(1)
                c3.withFlexShrinkInt(1)
                c3.withMinWidth(0)
                c.addFlexChild(b1.badgeEndView).withFlexShrinkInt(0)
                return Unit
            }
            9 -> {
                val b1 = target as SearchInputView
                val c = input as FlexLayoutBuilder
                val u = SearchInputView.Companion
                // The icon is 32dp wide and 36dp tall with a 40dp left inset. The input that
                // follows takes the remaining width between margins of 18dp and 40dp.
                val d = c.addViewChild(b1.searchIcon)
                d.setWidth(SizeUtils.dp2px(32))
                d.setHeight(SizeUtils.dp2px(36))
                d.setLeftMargin(SizeUtils.dp2px(40))
                val d5 = c.addViewChild(b1.searchInput)
                // One factor serves for both grow and shrink, so the input expands into free space
                // and gives way first when space is short.
                val f1 = 1f
                d5.setFlexGrow(f1)
                d5.setFlexShrink(f1)
                d5.setLeftMargin(SizeUtils.dp2px(18))
                d5.setRightMargin(SizeUtils.dp2px(40))
                d5.setHeight(SearchInputView.SEARCH_HEIGHT)
                return Unit
            }
            10 -> {
                val b1 = target as TextView
                val c = input as FlexLayoutBuilder
                val a2 = SearchConstants
                // Both direction setters are called, row first and then column, before items are
                // centred and the text view is added at 42dp tall.
                c.withRowDirection()
                c.withColumnDirection()
                c.withAlignItemsCenter()
                c.addViewChild(b1).setHeight(SizeUtils.dp2px(42))
                return Unit
            }
            else -> {
                // Any code other than 0 to 10, including negative values, lands here. It then
                // fails the cast unless the target really is a SearchResultRecommendFragment.
                val b1 = target as SearchResultRecommendFragment
                val dto = input as QuerySearchDTO
                b1.openPoi(dto)
                return Unit
            }
        }
    }
}
