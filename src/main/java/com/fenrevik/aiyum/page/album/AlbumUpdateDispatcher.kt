/*
 * Routes one input through a callback whose integer code picks one of nine branches: codes 0 to 7,
 * with every other value falling to the last. Each branch casts the stored target and the input to
 * its expected types, and a mismatch throws ClassCastException. The branches open a recommendation
 * editor, diff-notify the album adapter for a new POI list, tint gradient overlays from a colour
 * string, toggle a fast filter with scrolling and a listener callback, query a comment filter, or
 * lay out children on a flex builder. Three locals set at the top serve as seeds for the branch
 * that reads them.
 */
package com.fenrevik.aiyum.page.album

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.album.map.AlbumFilterViewHolder
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.category.map.CategoryFilterRecyclerView
import com.fenrevik.aiyum.page.comment.CommentAdapter
import com.fenrevik.aiyum.page.comment.model.CommentDetailState
import com.fenrevik.aiyum.page.finduser.FindUserActionLambda
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.search.SearchConstants
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.FlexColumnLayout
import java.util.ArrayList
import java.util.Objects

/**
 * Shared callback whose behaviour is selected by [updateType]; [target] is the owner the selected branch acts on.
 */
class AlbumUpdateDispatcher(
    val target: Any?,
    val updateType: Int
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        // i is the value that marks the empty-while-editing state in code 1. i1 is the number of
        // leading rows before the POIs. i2 is a scan index in code 4 and the false fallback in
        // code 5.
        var i = 1
        var i1 = 3
        var i2 = 0
        when (updateType) {
            0 -> {
                val b1 = target as AlbumActivity
                val f1 = input as AlbumPoiModel
                val i3 = AlbumActivity.REQUEST_CODE
                Objects.requireNonNull(b1)
                LogHelper.log(null, "handleRecommendationClicked: " + f1.poi.name)
                // The dialog gets the POI model and its current recommendation. The save listener
                // is attached before show, so a save made in the dialog is always received.
                val y = RecommendationEditDialog(b1, f1, f1.recommendation)
                y.setOnRecommendationSavedListener(PoiReasonChangeListener(f1, b1))
                y.show()
                return Unit
            }
            1 -> {
                val b1 = target as AlbumAdapter
                var list = input as List<Any?>?
                val p = AlbumAdapter.DEFAULT_ITEM_TYPE
                // Leading rows before the POI items
                if (!b1.isFilterVisible()) {
                    // Without the filter row, the POIs start at adapter position 2 instead of 3.
                    i1 = 2
                }
                val size = b1.poiList.size
                // Records whether the old list was in the empty-while-editing state (1) before the
                // list is replaced.
                val i3 = if (b1.poiList.isEmpty() && b1.mode == AlbumMode.EDITING) 1 else 0
                if (list == null) {
                    // A null input is treated as an empty list, so it clears the POIs.
                    list = ArrayList()
                }
                @Suppress("UNCHECKED_CAST")
                b1.poiList = list as List<AlbumPoiModel>
                val size1 = list.size
                // If the empty-editing state changes, for example from 0 POIs while editing to 3
                // POIs, the whole adapter refreshes. Otherwise only the affected ranges are
                // notified.
                if (i3 != (if (!b1.poiList.isEmpty() || b1.mode != AlbumMode.EDITING) 0 else i)) {
                    b1.notifyDataSetChanged()
                } else if (size <= size1) {
                    // Example with 3 leading rows, an old size of 4 and a new size of 6: positions
                    // 3 to 6 change, and 2 rows are inserted at position 7.
                    b1.notifyItemRangeChanged(i1, size)
                    b1.notifyItemRangeInserted(i1 + size, size1 - size)
                } else {
                    // Example with 3 leading rows, an old size of 5 and a new size of 2: positions
                    // 3 and 4 change, and 3 rows are removed starting at position 5.
                    b1.notifyItemRangeChanged(i1, size1)
                    b1.notifyItemRangeRemoved(i1 + size1, size - size1)
                }
                return Unit
            }
            2 -> {
                val b1 = target as AlbumItemView
                var s1 = input as String?
                val v = AlbumItemView.DEFAULT_FLAGS
                // A null colour counts as empty, and an empty colour hides both overlays.
                if (s1 == null) {
                    s1 = ""
                }
                Objects.requireNonNull(b1)
                if (s1.length == 0) {
                    b1.bgGradientView.visibility = View.GONE
                    b1.shadeView.visibility = View.GONE
                } else {
                    b1.bgGradientView.visibility = View.VISIBLE
                    b1.shadeView.visibility = View.VISIBLE
                    val parseColor: Int
                    // A colour string that cannot be parsed falls back to #333333 instead of
                    // throwing.
                    parseColor = try {
                        Color.parseColor(s1)
                    } catch (e1: Exception) {
                        Color.parseColor("#333333")
                    }
                    // The background must be a GradientDrawable or the cast throws. Its stops are
                    // the colour at alpha 102 twice, then the opaque colour.
                    val background = b1.bgGradientView.background as GradientDrawable
                    background.setColors(
                        intArrayOf(
                            Color.argb(102, Color.red(parseColor), Color.green(parseColor), Color.blue(parseColor)),
                            Color.argb(102, Color.red(parseColor), Color.green(parseColor), Color.blue(parseColor)),
                            parseColor
                        )
                    )
                    val background1 = b1.shadeView.background as GradientDrawable
                    // The shade fades from fully transparent, through alpha 51, to the opaque
                    // colour.
                    background1.setColors(
                        intArrayOf(
                            Color.argb(0, Color.red(parseColor), Color.green(parseColor), Color.blue(parseColor)),
                            Color.argb(51, Color.red(parseColor), Color.green(parseColor), Color.blue(parseColor)),
                            parseColor
                        )
                    )
                }
                return Unit
            }
            3 -> {
                val b1 = target as AlbumListActivity
                val dto = input as AlbumCardDTO
                val i3 = AlbumListActivity.REQUEST_CODE
                b1.onAlbumCardClick(dto)
                return Unit
            }
            4 -> {
                val b1 = target as CategoryFilterRecyclerView
                val a1 = input as FilterItem?
                val c = b1.selectedFilter
                // If there is no selected filter state, nothing changes and the listener is not
                // called.
                if (c != null) {
                    val size = c.fastFilters.size
                    // findViewHolderForAdapterPosition returns null for positions that are not
                    // laid out, so the null-safe call skips those when borders are cleared.
                    for (i3 in 0 until size) {
                        val z1 = b1.findViewHolderForAdapterPosition(i3)
                        val m1: AlbumFilterViewHolder? = if (z1 is AlbumFilterViewHolder) z1 else null
                        m1?.setBorderVisible(false)
                    }
                    val a2 = c.selectedFastFilter.getValue()
                    // Tapping the already selected filter clears the selection
                    val z1 = a2?.key != a1?.key
                    // Keys are compared null-safely. If both keys are null, z1 is false and the
                    // selection is cleared.
                    c.selectedFastFilter.setValue(if (z1) a1 else null)
                    val n1 = b1.filterAdapter
                    val t1 = c.fastFilters
                    val a3 = c.selectedFastFilter.getValue()
                    // The adapter gets the full list and the new selection, then redraws
                    // everything.
                    n1.items = t1
                    n1.selectedItem = a3
                    n1.notifyDataSetChanged()
                    if (z1) {
                        // Exceptions from haptic feedback are swallowed, so the selection still
                        // completes.
                        try {
                            b1.performHapticFeedback(1, 2)
                        } catch (e1: Exception) {
                        }
                        if (a1 != null) {
                            // Finds the tapped key's index by counting mismatches in i2. For keys
                            // [a, b, c] and a tap on c, i2 ends at 2 and the list scrolls there.
                            // If no key matches, i2 becomes -1 and there is no scroll.
                            val iterator = c.fastFilters.iterator()
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (iterator.next().key != a1.key) {
                                        i2++
                                        continue
                                    }
                                } else {
                                    i2 = -1
                                }
                                if (i2 >= 0) {
                                    b1.smoothScrollToPosition(i2)
                                }
                                break
                            }
                        }
                    }
                    val l1 = b1.onFilterSelectedListener
                    // The listener is told about every tap, including ones that clear the
                    // selection, and receives null in that case.
                    l1?.invoke(c.selectedFastFilter.getValue())
                }
                return Unit
            }
            5 -> {
                val b1 = target as CommentAdapter
                val model = input as CommentDetailState
                val g3 = CommentAdapter.DEFAULT_ITEM_TYPE
                // With no commentFilter installed, the result is i2 != 0, which is false because
                // i2 is still 0 here.
                return b1.commentFilter?.invoke(model) ?: (i2 != 0)
            }
            6 -> {
                val b1 = target as KnowYouDialog
                val c = input as FlexLayoutBuilder
                val i3 = KnowYouDialog.Companion
                // Adds a centred row with a top margin and a fixed height, whose children are
                // filled in by FindUserActionLambda with code 2.
                val c1 = c.addNewFlexChild()
                c1.withTopMargin(KnowYouDialog.TOP_MARGIN)
                c1.withHeight(KnowYouDialog.ITEM_HEIGHT)
                c1.withRowDirection()
                c1.withAlignItemsCenter()
                FindUserActionLambda(b1, 2).invoke(c1)
                val c7 = c.addViewChild(b1.titleView)
                // The negative margin pulls the title and the content up by OFFSET. The content
                // grows and shrinks to fill the space and is added hidden.
                val i4 = -KnowYouDialog.OFFSET
                c7.setTopMargin(i4)
                val c9 = c.addFlexChild(b1.contentView)
                c9.withTopMargin(i4)
                c9.withFlexGrowInt(1)
                c9.withFlexShrinkInt(1)
                c9.withHidden()
                return Unit
            }
            7 -> {
                val b1 = target as PoiCardView
                val c = input as FlexLayoutBuilder
                val companion = PoiCardView.Companion
                // The title is 36dp tall. Below it, an 8dp gap leads to a 36dp horizontal tag row
                // with centred items.
                c.addViewChild(b1.titleView).setHeight(SizeUtils.dp2px(36))
                val c1 = c.addFlexChild(b1.tagRow)
                c1.withRowDirection()
                c1.withAlignItemsCenter()
                c1.withHeight(SizeUtils.dp2px(36))
                c1.withTopMargin(SizeUtils.dp2px(8))
                return Unit
            }
            else -> {
                // Every updateType other than 0 to 7 lands here, so the target must be a
                // FlexColumnLayout.
                val b1 = target as FlexColumnLayout
                val c = input as FlexLayoutBuilder
                val a1 = SearchConstants
                c.withRowDirection()
                c.withColumnDirection()
                c.withAlignItemsCenter()
                val c5 = c.addFlexChild(b1)
                c5.withWidth(-2)
                c5.withHeight(-2)
                return Unit
            }
        }
    }
}
