/*
 * Dispatches a one-argument callback to one of eight handlers chosen by caseIndex, casting both
 * the target and the argument to the types that case expects. Three cases place views into a
 * FlexLayoutBuilder passed as the argument. The others update a title, end keyboard mode, filter
 * dishes, post a Result to a list sheet, or drive a map search. The map-search case debounces:
 * each non-empty keyword cancels pending handler work and both search calls, then schedules a new
 * search 200 ms later, while a null or empty keyword cancels and clears both lists. Every case
 * returns Unit.
 */
package com.fenrevik.aiyum.page.album.create

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.meituan.android.yoda.util.RunnableDispatcher
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.map.BackTitleBar
import com.fenrevik.aiyum.page.finduser.AspectRatioFrameLayout
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.publish.DishPickerView
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants

/** Handles one argument for [target], with the handling selected by [caseIndex]. */
class AlbumCreateCallback(
    val target: Any,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * Indices other than 0 to 6, negatives included, fall into the ImageView branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val instance = target as AlbumCreateActivity
                p1 as Int
                instance.navBar.setKeyboardMode(false)
                // The action button shows again when keyboard mode is turned
                // off.
                instance.actionButton.visibility = View.VISIBLE
            }
            1 -> {
                val instance = target as BackTitleBar
                // A null title becomes an empty string and line breaks are removed, so "A\nB"
                // shows as "AB".
                val `val` = p1 as String?
                instance.titleView.text = if (`val` != null) `val`.replace("\n", "") else ""
            }
            2 -> {
                val instance = target as AspectRatioFrameLayout
                val b = p1 as FlexLayoutBuilder
                b.addViewChild(instance)
            }
            3 -> {
                val instance = target as MapComponent
                val keyword = p1 as String?
                instance.onKeywordChangeListener?.invoke(keyword ?: "")
                // Null and "" both count as cleared input; the keyword listener above has already
                // received "" for null.
                if (keyword == null || keyword.isEmpty()) {
                    instance.cancelPendingSearch()
                    val emptyResult = emptyList<Nothing>()
                    instance.searchModel.suggestions.setValue(emptyResult)
                    instance.searchModel.results.setValue(emptyResult)
                } else {
                    instance.onSearchTriggeredListener?.invoke(keyword)
                    // Clearing every callback and message on mainHandler drops the search
                    // scheduled for the previous keyword. Typing "a" then "ab" within 200 ms
                    // therefore runs only the "ab" search. This call also removes any other work
                    // posted to the same handler.
                    instance.mainHandler.removeCallbacksAndMessages(null)
                    // Both in-flight search calls are cancelled before the new one is scheduled.
                    instance.searchCall?.cancel()
                    instance.v3SearchCall?.cancel()
                    // Debounce: run the search only after typing pauses
                    instance.mainHandler.postDelayed(RunnableDispatcher(instance, keyword, 4), 200L)
                }
            }
            4 -> {
                val instance = target as PoiListSheet
                val value = p1 as kotlin.Result<*>
                // The Result is not examined here; it is wrapped with index 5 and posted to the
                // sheet's message queue, so it is handled later on the UI thread.
                instance.post(com.meituan.passport.onekeylogin.MultiTaskRunnable(value, instance, 5))
            }
            5 -> {
                val instance = target as PoiCardView
                val b = p1 as FlexLayoutBuilder
                // Both left views are capped at 570 units, converted by SizeUtils.toPx; the
                // secondary view also gets an 8-unit top margin.
                b.addViewChild(instance.leftPrimaryView).setMaxWidth(SizeUtils.toPx(570))
                val secondary = b.addViewChild(instance.leftSecondaryView)
                secondary.setTopMargin(SizeUtils.toPx(8))
                secondary.setMaxWidth(SizeUtils.toPx(570))
            }
            6 -> {
                val instance = target as DishPickerView
                val query = p1 as String
                instance.filterDishes(query)
            }
            else -> {
                val instance = target as ImageView
                val b = p1 as FlexLayoutBuilder
                val imageSize = SearchAdapterConstants.Dimens.scaledSize(200)
                // The width is the scaled 200 size and the height starts at 0; flexGrow 1 lets the
                // image take free space along the flex line.
                val layoutParams = FlexboxLayout.LayoutParams(imageSize, 0).apply {
                    flexGrow = 1f
                }
                instance.layoutParams = layoutParams
                b.addViewChild(instance)
            }
        }
        return Unit
    }
}
