/*
 * A third kind-keyed Function1 with the same contract: target and argument are cast per branch, so
 * each kind must be paired with the right owner and input. Kind 0 reselects the pin for a pin
 * state and kind 1 clears a category map selection. Kind 4 asks for confirmation before a draft is
 * handled by NoteDraftDialogCallback. Kinds 2, 3 and the default build flex layouts, and kind 3
 * nests builders filled by kind-keyed functions from other classes.
 */
package com.fenrevik.aiyum.page.album.map

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.page.album.create.AlbumCreateConsumer
import com.fenrevik.aiyum.page.album.create.AlbumCreateHandler
import com.fenrevik.aiyum.page.category.map.CategoryMapBinder
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.finduser.FunctionDispatcher
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.publish.NoteDraftDialogCallback
import com.fenrevik.aiyum.page.publish.NoteDraftListActivity

class MapUiFunction(val target: Any, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when(kind) {
            0 -> {
                val self = target as AlbumMapController
                val pinState = p0 as MapPinState?
                if (pinState == null) return
                val pin: PinMarkerHolder = self.pinHolders[pinState.poi.id] ?: return
                self.selectPin(pin, false, false)
            }
            1 -> {
                val self = target as CategoryMapController
                // The argument is ignored; this kind always clears the selection.
                self.setSelectedPin(null)
            }
            2 -> {
                val self = target as ReviewCardView
                p0 as FlexLayoutBuilder

                // albumRow wraps its content but may shrink, while ratingText keeps shrink 0, so
                // on a narrow row the album row gives up width and the 32dp rating stays whole.
                val albumBuilder = p0.addFlexChild(self.albumRow)
                albumBuilder.withWrapContent()
                albumBuilder.withFlexShrink(1.0F)

                val ratingBuilder = p0.addViewChild(self.ratingText)
                ratingBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(32))
                ratingBuilder.setLeftMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8))
                ratingBuilder.setFlexShrink(0.0F)

            }
            3 -> {
                val self = target as PoiCardComponent
                p0 as FlexLayoutBuilder
                // tagIcon, secondIcon, thumbnail and cover are each added to p0 with size and
                // margins, then each gets its own builder from toFlexBuilder, and that builder's
                // children are filled by another class's function with kind 5 or 3.
                val tagBuilder = p0.addFlexChild(self.tagIcon)
                tagBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(14))
                tagBuilder.withRightMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(30))
                tagBuilder.withSize(PoiCardComponent.PoiCardStyles.tagSize)
                val flexLayoutBuilder: FlexLayoutBuilder = self.tagIcon.toFlexBuilder()
                flexLayoutBuilder.withColumnDirection()
                flexLayoutBuilder.withAlignItemsCenter()
                CategoryMapBinder(self, 5).invoke(flexLayoutBuilder)
                val secondBuilder = p0.addFlexChild(self.secondIcon)
                secondBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(14))
                secondBuilder.withSize(PoiCardComponent.PoiCardStyles.tagSize)
                val secondFlexBuilder: FlexLayoutBuilder = self.secondIcon.toFlexBuilder()
                secondFlexBuilder.withColumnDirection()
                secondFlexBuilder.withAlignItemsCenter()
                AlbumCreateHandler(self, 3).invoke(secondFlexBuilder)
                // The spacer has grow and shrink 1, so it takes the free width between the icons
                // and the thumbnail, pushing thumbnail and cover toward the end of p0.
                val spacer: FlexLayoutBuilder = p0.addNewFlexChild()
                spacer.withFlexGrowInt(1)
                spacer.withFlexShrinkInt(1)
                val thumbBuilder = p0.addFlexChild(self.thumbnail)
                thumbBuilder.withSize(PoiCardComponent.PoiCardStyles.photoSize)
                thumbBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(20))
                val thumbBuilder2: FlexLayoutBuilder = self.thumbnail.toFlexBuilder()
                thumbBuilder2.withRowDirection()
                thumbBuilder2.withJustifyEnd()
                thumbBuilder2.withAlignItemsCenter()
                AlbumCreateConsumer(self, 3).invoke(thumbBuilder2)
                val coverBuilder = p0.addFlexChild(self.cover)
                // photoSize width is only a minimum for cover, so it may widen, while its height
                // is fixed to photoSize height.
                coverBuilder.withMinWidth(PoiCardComponent.PoiCardStyles.photoSize.getWidth())
                coverBuilder.withHeight(PoiCardComponent.PoiCardStyles.photoSize.getHeight())
                coverBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(20))
                coverBuilder.withLeftMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(20))
                val coverBuilder2: FlexLayoutBuilder = self.cover.toFlexBuilder()
                coverBuilder2.withRowDirection()
                coverBuilder2.withJustifyEnd()
                coverBuilder2.withAlignItemsCenter()
                FunctionDispatcher(self, 3).invoke(coverBuilder2)

            }
            4 -> {
                val self = target as NoteDraftListActivity
                val draft: PublishTaskDraft = p0 as PublishTaskDraft
                // The dialog gets three fixed strings, the danger color from the context colors
                // and a fixed int; NoteDraftDialogCallback holds the draft and the Activity, and
                // this branch itself changes nothing.
                YumConfirmDialog.showConfirm(
                        self,
                        "删除这条草稿？",
                        "取消",
                        "删除",
                        ColorExtensions.toContextColors(self).dangerColor(),
                        -0x10000,
                        NoteDraftDialogCallback(draft, self))

            }
            else -> {
                // Builds the same label-and-arrow row as the default branch of MapPanelFunction,
                // but with different escaped text, a style value of 26 instead of 28, the
                // secondary_text color and a 42dp label height from SizeUtils.dp.
                val context2: Context = target as Context
                val item2: FlexLayoutBuilder = p0 as FlexLayoutBuilder
                item2.withRowDirection()
                item2.withAlignItemsCenter()

                val label = TextView(context2)
                label.setText("\u67e5\u770b")
                com.fenrevik.aiyum.foundation.ui.TextStyleUtil.applyTextStyle(label, 26, 400)
                label.setTextColor(context2.getColor(R.color.secondary_text))
                label.setClickable(false)
                label.setFocusable(false)
                item2.addViewChild(label).setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(42))

                val arrow = ImageView(context2)
                arrow.setImageResource(R.drawable.search_right)
                arrow.setClickable(false)
                arrow.setFocusable(false)
                val arrowBuilder = item2.addViewChild(arrow)
                arrowBuilder.setLeftMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(4))
                // As in the sibling row, the negative top margin lifts the 18x24dp arrow 8dp above
                // its centered position.
                arrowBuilder.setTopMargin(-com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8))
                arrowBuilder.setWidth(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(18))
                arrowBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(24))

            }
        }
    }
}
