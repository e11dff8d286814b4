/*
 * Holds one-argument callbacks for several screens in one class. taskType picks the branch, target
 * is cast to that screen, and p1 is cast to the value the callback receives: a FlexLayoutBuilder,
 * a tab index, a map marker, edited text or a search result. Any taskType above 6 falls to the
 * last branch. A mismatched target or argument throws ClassCastException.
 */
package com.fenrevik.aiyum.feature.dialog

import android.text.Editable
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.data.search.QuerySearchDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dpToPx
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.albumlist.AlbumCategory
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.register.HometownRegisterActivity
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment

class ActionFunction(
    val target: Any,
    val taskType: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(taskType) {
            0 -> (target as PublishStateView).also {
                val flexBuilder = p1 as FlexLayoutBuilder

                flexBuilder.addViewChild(it.iconView).setHeight(36.dpToPx())
                flexBuilder.addViewChild(it.titleView).apply {
                    setHeight(26.dpToPx())
                    setTopMargin(10.dpToPx())
                }
                flexBuilder.addViewChild(it.dividerView).apply {
                    setHeight(6.dpToPx())
                    setTopMargin(20.dpToPx())
                    setBottomMargin(10.dpToPx())
                }
            }

            1 -> (target as AlbumActivity).also {
                // ignoreNextUpdate is a one-shot flag: a call that finds it set only clears it,
                // and the following call reloads the album detail.
                if (it.ignoreNextUpdate) {
                    it.ignoreNextUpdate = false
                } else {
                    it.loadAlbumDetail()
                }
            }

            2 -> (target as AlbumItemView).also {
                it.updateDescLabel(it.mode == AlbumMode.EDITING)
            }

            3 -> (target as AlbumListActivity).also {
                val index = p1 as Int

                // Nothing happens while loading or when the index is past the end. Tapping the
                // category already selected also skips the reload and the scroll.
                if (!it.isLoading && index < it.categories.size) {
                    val category = it.categories[index]

                    // Categories are compared by the AlbumCategory built from the raw type, not by
                    // the list entry, so two entries with the same type count as the same
                    // category.
                    val newCategory = AlbumCategory.fromType(category.categoryType.toInt())
                    if (newCategory != it.selectedCategory) {
                        it.selectedCategory = newCategory
                        it.reloadAlbums()

                        it.scrollToCategory(index)
                    }
                }
            }

            4 -> (target as MapV3Activity).also {
                val marker = p1 as Marker
                // Tapping the marker that is already selected is ignored.
                if (marker.id != it.selectedMarkerId) {
                    it.selectMarker(marker.id)
                }
            }

            5 -> (target as PoiCardView.PoiViewHolder).also {
                val flexBuilderExt = p1 as FlexLayoutBuilder

                // The row is configured first and then handed to DialogBindLambda with branch 5 to
                // fill its content. The card is added after the row.
                flexBuilderExt.addNewFlexChild().apply {
                    withRowDirection()
                    withAlignItemsCenter()
                    withHeight(44.dpToPx())
                    withHorizontalPadding(30.dpToPx())
                }.let { row -> DialogBindLambda(it, 5).invoke(row) }

                flexBuilderExt.addViewChild(it.cardView).apply {
                    setHeight(158.dpToPx())
                    setTopMargin(30.dpToPx())
                }
            }

            6 -> (target as HometownRegisterActivity).also {
                // Only an edit made while the select view is hidden clears the chosen hometown,
                // opens the view and searches. Later edits while it is shown do nothing here. Null
                // text searches for an empty string.
                val editable = p1 as Editable?

                if (!it.isSelectViewShown) {
                    it.selectedHometown = null
                    it.toggleSelectView(true)

                    it.hometownSelectView.search(editable?.toString() ?: "")
                }
            }

            else -> (target as SearchResultRecommendFragment).also {
                val data = p1 as QuerySearchDTO

                it.openPoi(data)
            }
        }
    }
}
