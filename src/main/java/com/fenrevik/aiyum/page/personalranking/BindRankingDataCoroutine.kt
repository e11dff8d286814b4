/*
 * Loads the ranking for the activity's city and then pushes it into the screen: the navbar title,
 * the options in the sort sheet, the adapter's cells, and the switch from the loading view to the
 * list. Every step after the fetch reads model.rankingData, so the fetch has to come first. If the
 * data is null, the title parts are empty and there are no options or cells. The last step routes
 * later sort changes from the model to CallbackHandler with kind 5.
 */
package com.fenrevik.aiyum.page.personalranking

import android.view.View
import com.fenrevik.aiyum.page.home.view.CallbackHandler
import kotlinx.coroutines.CoroutineScope

class BindRankingDataCoroutine(val activity: PersonalRankingActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.model.fetchRanking(activity.cityId)

        val model = activity.model
        val navbar = activity.navbar

        navbar.titleView.text = "你的必吃餐厅·${model.rankingData?.cityName ?: ""}·${model.rankingData?.series ?: ""}"

        val orderSheet = activity.orderSheet
        orderSheet.model = model
        // Old option views are removed from both the container and the list before rebuilding, so
        // running this again does not duplicate options.
        for (optionView in orderSheet.optionViews) {
            orderSheet.optionContainer.removeView(optionView)
        }
        orderSheet.optionViews.clear()

        val options = model.rankingData?.sortOptionList ?: emptyList()
        // The model's current sort stays selected if there is one; otherwise the first option is
        // marked as selected.
        val selectedKey = model.sortOption?.key ?: options.firstOrNull()?.key ?: ""

        options.forEach { option ->
            val optionView = SortOptionList.SortOptionView(orderSheet.context)
            optionView.model = option
            optionView.titleText.text = option.name
            optionView.orderSelected = option.key == selectedKey
            // A tap hands the option to CallbackDispatcher kind 0, which applies it to the sheet.
            optionView.clickListener = { picked -> CallbackDispatcher(orderSheet, 0).invoke(picked) }
            optionView.setOnClickListener(com.meituan.passport.MiscClickListener(optionView, 8))
            orderSheet.optionViews.add(optionView)
            orderSheet.optionContainer.addView(optionView)
        }
        orderSheet.requestLayout()

        val adapter = activity.adapter
        adapter.model = model

        val poiList = model.rankingData?.poiList ?: emptyList()
        // The items are cleared before the refill, so this replaces the list; notifyDataSetChanged
        // is used because every row may have changed.
        adapter.items.clear()
        poiList.forEach { poi ->
            adapter.items.add(PersonalRankingPoiItem(poi))
        }
        adapter.notifyDataSetChanged()

        // The loading view is hidden only after the header data, options and cells are all in
        // place.
        activity.loadingContainer.visibility = View.GONE
        activity.recycler.visibility = View.VISIBLE

        model.onSortChanged = { option -> CallbackHandler(activity, 5).invoke(option) }
    }
}
