/*
 * Dispatches on a type code to a set of event handlers and row builders for several screens,
 * casting target and value to the classes each branch expects. The flex branches append children
 * in display order. Type 4 returns whatever bindDish returns, and the other branches return Unit.
 */
package com.fenrevik.aiyum.page.citysearch

import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.knowyou.KnowYouGuideCardView
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.poi.dish.DishListComponent
import com.fenrevik.aiyum.page.tastetag.YumTasteTagActivity
import java.util.HashMap
import kotlinx.coroutines.launch

class PageEventFunction(private val target: Any, private val type: Int) : ((Any) -> Any) {
    override fun invoke(value: Any): Any {
        return when (type) {
            0 -> { val searchView = target as CitySearchView; val city = value as CityDTO; searchView.selectCity(city); Unit }
            // Expects guideViews to hold at least two views; both cards get the same fixed size.
            1 -> { val dialog = target as KnowYouDialog; val taskRow = value as FlexLayoutBuilder; val cardWidth = KnowYouGuideCardView.Dimensions.width; val cardHeight = KnowYouGuideCardView.Dimensions.height; taskRow.addFlexChild(dialog.guideViews[0]).withWidth(cardWidth).withHeight(cardHeight); taskRow.addFlexChild(dialog.guideViews[1]).withWidth(cardWidth).withHeight(cardHeight); Unit }
            // Each suggestion name is reported once per tracker, because exposedNames is checked
            // and filled before reporting. A null name maps to an empty string, so all nameless
            // suggestions share one report.
            2 -> { val activity = target as LocationSelectionActivity; val poi = value as MapV3DTOs.NearbySearchSuggestionDTO; val tracker = activity.tracker; val name = poi.name ?: ""; if (!tracker.exposedNames.contains(name)) { tracker.exposedNames.add(name); val params = HashMap<String, Any>(); params["title"] = poi.name ?: ""; StatisticsReporter.reportClick(activity, "b_yum_4hn4ar7l_mv", params) }; Unit }
            // The tag text has shrink 0, so when space runs short the spoon row gives way first.
            3 -> { val card = target as ReviewCardView; val flex = value as FlexLayoutBuilder; val photoSize = SizeUtils.dp(30); flex.addViewChild(card.photoView).setWidthHeight(photoSize, photoSize).setRightMargin(SizeUtils.dp(6)); flex.addFlexChild(card.spoonRow); flex.addViewChild(card.tagText).setHeight(SizeUtils.dp(42)).setLeftMargin(SizeUtils.dp(12)).setFlexShrink(0.0f); Unit }
            4 -> { val card = target as PoiCardView; val dish = value as PoiDishDTO; card.bindDish(dish) }
            // Each avatar after the first has a negative left margin of half its size, so they
            // overlap like a stack. For example, three avatars take 4dp plus AVATAR_SIZE * 2. The
            // count text follows with 10dp before it and 20dp after it.
            5 -> { val dishList = target as DishListComponent; val countContainer = value as FlexLayoutBuilder; dishList.avatarViews.forEachIndexed { index, dot -> val leftMargin = if (index > 0) -DishListComponent.AVATAR_SIZE / 2 else SizeUtils.dp(4); countContainer.addViewChild(dot).setLeftMargin(leftMargin).setWidthHeight(DishListComponent.AVATAR_SIZE, DishListComponent.AVATAR_SIZE) }; countContainer.addViewChild(dishList.recommendersText).setLeftMargin(SizeUtils.dp(10)).setRightMargin(SizeUtils.dp(20)); Unit }
            else -> { val activity = target as YumTasteTagActivity; val tags = value as List<String>; activity.lifecycleScope.launch { YumTasteTagActivity.saveTags(activity, tags) }; Unit }
        }
    }
}
