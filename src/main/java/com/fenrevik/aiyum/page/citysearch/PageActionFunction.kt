/*
 * Provides one function object whose type code picks which of several unrelated actions to run.
 * Each branch casts target and value to the classes it expects, so a mismatched pair throws
 * ClassCastException. Most branches add children to a FlexLayoutBuilder in a fixed order, and that
 * order is the on-screen order. Type 0 returns a Boolean match result; the other branches return
 * Unit.
 */
package com.fenrevik.aiyum.page.citysearch

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.operation.OperationCallback
import com.fenrevik.aiyum.page.album.component.AlbumBindLambda
import com.fenrevik.aiyum.page.album.component.AlbumSwitchLambda
import com.fenrevik.aiyum.page.album.create.AlbumCreateConsumer
import com.fenrevik.aiyum.page.finduser.FunctionDispatcher
import com.fenrevik.aiyum.page.home.PoiCardFragment
import com.fenrevik.aiyum.page.locationselection.LambdaConsumer as FunctionConsumer
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.publish.NoteDraftListActivity
import com.fenrevik.aiyum.page.publish.NotePublishActivity

class PageActionFunction(private val target: Any, private val type: Int) : ((Any) -> Any) {
    override fun invoke(value: Any): Any {
        return when (type) {
            // Cities match only by a non-null, equal cityId, so two cities without an id never
            // count as selected.
            0 -> { val selected = target as CityDTO; val city = value as CityDTO; city.cityId != null && city.cityId == selected.cityId }
            // All four header views share the fixed row height. Only the title container grows,
            // and minWidth 0 lets it shrink below its content, so the name, tag and label keep
            // their full width.
            1 -> { val fragment = target as PoiCardFragment; val row = value as FlexLayoutBuilder; val headerHeight = PoiCardFragment.ROW_HEIGHT; row.addViewChild(fragment.recommenderName).setHeight(headerHeight).setFlexShrinkInt(0); row.addViewChild(fragment.headerTitleContainer).setHeight(headerHeight).setLeftMargin(SizeUtils.dp(10)).setFlexGrowInt(1).setMinWidth(0); row.addViewChild(fragment.recommendTag).setHeight(headerHeight).setLeftMargin(SizeUtils.dp(8)).setFlexShrinkInt(0); row.addViewChild(fragment.recommendLabel).setHeight(headerHeight).setLeftMargin(SizeUtils.dp(16)).setFlexShrinkInt(0); Unit }
            // Location is only requested for a positive result; the located value is passed on
            // through the consumer chain.
            2 -> { val activity = target as LocationSelectionActivity; val result = value as Int; if (result > 0) YumLocationManager.locateFromActivity(activity).thenAccept(FunctionConsumer(AlbumBindLambda(activity, 3))); Unit }
            3 -> { target as SearchBarView; value as Int; Unit }
            // Adds only the quote text to the builder.
            4 -> { val card = target as ReviewCardView; val flex = value as FlexLayoutBuilder; flex.addViewChild(card.quoteText); Unit }
            // All containers are emptied before being reused, so a second call rebuilds the card
            // instead of adding views that already have a parent, which Android rejects. -1 and -2
            // are MATCH_PARENT and WRAP_CONTENT. The badge frame is 100dp square at the top-right
            // corner. The header, middle and bottom rows are filled by the helper functions
            // between two 1 px dividers. The footer starts hidden, and its negative horizontal
            // margin cancels the card's padding so it spans the full width.
            5 -> { val card = target as PoiCardView; val container = value as FlexLayoutBuilder; card.contentContainer.removeAllViews(); card.flexContainer.removeAllViews(); card.contentContainer.addView(card.flexContainer, FrameLayout.LayoutParams(-1, -2)); val content = card.flexContainer.toFlexBuilder(); content.withColumnDirection(); content.withAlignItemsStart(); AlbumSwitchLambda(card, 5).invoke(content); val badgeSize = SizeUtils.dp(100); val badgeImage = ImageView(card.context); badgeImage.setImageResource(R.drawable.went_frame); badgeImage.scaleType = ImageView.ScaleType.FIT_CENTER; card.badgeFrame.removeAllViews(); card.badgeFrame.addView(card.badgeLabel, FrameLayout.LayoutParams(badgeSize, SizeUtils.dp(36)).let { params -> params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP; params.topMargin = SizeUtils.dp(16); params }); card.badgeFrame.addView(badgeImage, FrameLayout.LayoutParams(badgeSize, badgeSize)); card.contentContainer.addView(card.badgeFrame, FrameLayout.LayoutParams(badgeSize, badgeSize).let { params -> params.gravity = Gravity.END or Gravity.TOP; params.topMargin = SizeUtils.dp(30); params }); container.addViewChild(card.contentContainer).setWidth(-1); val headerRow = container.addNewFlexChild(); headerRow.withTopMargin(SizeUtils.dp(40)); headerRow.withHeight(SizeUtils.dp(36)); headerRow.withRowDirection(); headerRow.withJustifySpaceBetween(); headerRow.withAlignItemsCenter(); AlbumCreateConsumer(card, 4).invoke(headerRow); container.addViewChild(card.createDivider()).setHeight(1).setVerticalMargin(SizeUtils.dp(20)); val middleRow = container.addNewFlexChild(); middleRow.withRowDirection(); middleRow.withJustifySpaceBetween(); FunctionDispatcher(card, 4).invoke(middleRow); container.addViewChild(card.createDivider()).setHeight(1).setVerticalMargin(SizeUtils.dp(20)); val bottomRow = container.addNewFlexChild(); bottomRow.withRowDirection(); bottomRow.withJustifySpaceBetween(); OperationCallback(card, 6).invoke(bottomRow); val footer = container.addFlexChild(card.footerFlexContainer); footer.withHeight(SizeUtils.dp(252)); footer.withTopMargin(SizeUtils.dp(50)); footer.withHorizontalMargin(-card.horizontalPadding); footer.withHidden(); Unit }
            else -> { val activity = target as NoteDraftListActivity; val draft = value as PublishTaskDraft; NotePublishActivity.launchFromDraft(activity, draft); Unit }
        }
    }
}
