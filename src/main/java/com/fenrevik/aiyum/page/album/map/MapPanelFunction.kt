/*
 * A second kind-keyed Function1: kind chooses a branch, target is cast to that branch's owner and
 * the argument to its input, and a mismatched pair throws ClassCastException. Kind 0 turns a
 * tapped map marker into a pin selection and kind 3 opens a note's photos in a preview. The
 * remaining kinds lay out views through a FlexLayoutBuilder; the default branch builds a
 * label-and-arrow row from scratch, using target as the Context.
 */
package com.fenrevik.aiyum.page.album.map

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.poi.dish.DishListComponent
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants

class MapPanelFunction(val target: Any, val kind: Int) : Function1<Any?, Unit?> {
    override fun invoke(p0: Any?) {
        when(kind) {
            0 -> {
                val self = target as AlbumMapController
                val marker = p0 as Marker
                val id = marker.getId()
                // pinHolders is keyed by marker id; a marker with no entry is ignored and the
                // current selection stays.
                val pin = self.pinHolders[id]
                if (pin != null) {
                    self.setSelectedPin(pin)
                }
            }
            1 -> {
                val self = target as KnowYouDialog
                p0 as FlexLayoutBuilder

                // timeText is added with no size settings, then the 24dp square icon with a 12dp
                // left margin, then the spacer with a 2dp left margin.
                p0.addViewChild(self.timeText)
                val timeIconBuilder = p0.addViewChild(self.timeIcon)
                val iconSize: Int = com.fenrevik.aiyum.foundation.size.SizeUtils.dp(24)
                timeIconBuilder.setWidthHeight(iconSize, iconSize)
                timeIconBuilder.setLeftMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(12))

                val timeSpacerBuilder = p0.addViewChild(self.timeSpacer)
                timeSpacerBuilder.setLeftMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2))

            }
            2 -> {
                val self = target as ReviewCardView
                p0 as FlexLayoutBuilder

                // In this row only addressText has grow 1, shrink 1 and min width 0, so it takes
                // any leftover width and narrows first when space runs out; subtitle, detail text
                // and both 2x16dp separators keep shrink 0.
                val subtitleBuilder = p0.addViewChild(self.subtitleText)
                subtitleBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(32))
                subtitleBuilder.setFlexShrink(0.0F)

                val detailSeparatorBuilder = p0.addViewChild(self.detailSeparator)
                detailSeparatorBuilder.setWidthHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2), com.fenrevik.aiyum.foundation.size.SizeUtils.dp(16))
                detailSeparatorBuilder.setHorizontalMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8)).setFlexShrink(0.0F)

                val detailTextBuilder = p0.addViewChild(self.detailText)
                detailTextBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(32))
                detailTextBuilder.setFlexShrink(0.0F)

                val addressSeparatorBuilder = p0.addViewChild(self.addressSeparator)
                addressSeparatorBuilder.setWidthHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2), com.fenrevik.aiyum.foundation.size.SizeUtils.dp(16))
                addressSeparatorBuilder.setHorizontalMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8)).setFlexShrink(0.0F)

                val addressTextBuilder = p0.addViewChild(self.addressText)
                addressTextBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(32))
                addressTextBuilder.setFlexGrow(1.0F)
                addressTextBuilder.setFlexShrink(1.0F)
                addressTextBuilder.setMinWidth(0)

            }
            3 -> {
                val self = target as NoteDetailFragment

                val index = p0 as Int
                // Without a context, note info or image list, the call returns and nothing opens.
                val context = self.getContext() ?: return
                val data = self.noteInfo ?: return

                val mediaDataList = data.noteImageUrls ?: return
                val mediaList = mutableListOf<MediaDTO>()

                // Null entries are skipped while the index goes on unchanged, so a source of [a,
                // null, b] reaches the preview as [a, b].
                for (mediaDataItem in mediaDataList) {
                    if (mediaDataItem == null) continue
                    mediaList.add(mediaDataItem)
                }
                // A note's photos open with their index shown; the other options keep their defaults
                ImagePreviewActivity.launch(context, mediaList, index, showImageIndex = true)

            }
            4 -> {
                val self = target as DishListComponent
                p0 as FlexLayoutBuilder

                val listViewBuilder = p0.addViewChild(self.likeIcon)
                val outerSize: Int = DishListComponent.ACTION_HEIGHT
                val innerSize: Int = DishListComponent.ICON_SIZE

                // The icon is centered in the like button. With ACTION_HEIGHT 40 and ICON_SIZE 32
                // the margin is 4 on each side; an odd difference such as 9 also gives 4 because
                // of integer division.
                val px = (outerSize - innerSize) / 2
                listViewBuilder.setMargins2(px, px, px, px)

            }
            else -> {
                // Here target must itself be a Context; the label and arrow are new views on each
                // call, so each invocation adds two fresh children to the builder.
                val context2: Context = target as Context
                val item2: FlexLayoutBuilder = p0 as FlexLayoutBuilder

                item2.withRowDirection()
                item2.withAlignItemsCenter()

                val label = TextView(context2)
                label.setText("\u66f4\u591a")
                com.fenrevik.aiyum.foundation.ui.TextStyleUtil.applyTextStyle(label, 28, 400)
                label.setTextColor(context2.getColor(R.color.primary_text))
                // Neither child is clickable or focusable, so touches on the row reach the view
                // that contains it.
                label.setClickable(false)
                label.setFocusable(false)
                val labelBuilder = item2.addViewChild(label)
                // The label height comes from SearchAdapterConstants.dimens.toPx, while the arrow
                // uses SizeUtils.dp.
                labelBuilder.setHeight(SearchAdapterConstants.dimens.toPx(42))

                val arrow = ImageView(context2)
                arrow.setImageResource(R.drawable.search_right)
                arrow.setClickable(false)
                arrow.setFocusable(false)
                val arrowBuilder = item2.addViewChild(arrow)
                arrowBuilder.setLeftMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(4))
                // With items centered in the row, the negative top margin moves the 18x24dp arrow
                // 8dp up from its centered position.
                arrowBuilder.setTopMargin(-com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8))
                arrowBuilder.setWidth(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(18))
                arrowBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(24))

            }
        }
    }
}
