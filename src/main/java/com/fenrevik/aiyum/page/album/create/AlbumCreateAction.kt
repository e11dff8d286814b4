/*
 * Dispatches a no-argument call to one of six behaviours chosen by caseIndex, after casting target
 * to the type that case expects, so a target of the wrong type for its index throws
 * ClassCastException. Cases 1, 2 and 4 return a newly built object (a gallery model or a
 * LinearLayout); the others act on the target and fall through to return Unit. The search-history
 * case reports a statistics event before flipping the expanded flag, so the event describes the
 * state before the click. The tag case hands the popup's confirm and dismiss events to
 * CategoryMapBinder and OperationAction with fixed indices 6 and 7.
 */
package com.fenrevik.aiyum.page.album.create

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryActivity
import com.fenrevik.aiyum.page.poi.gallery.PoiGalleryModel
import com.fenrevik.aiyum.page.search.SearchHistoryView
import com.fenrevik.aiyum.page.setting.SettingActivity
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment
import com.fenrevik.aiyum.page.tastetag.TagInputPopup
import com.fenrevik.aiyum.page.category.map.CategoryMapBinder
import com.fenrevik.aiyum.operation.OperationAction
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ToastHelper

/** Builds a value or runs an action for [target], selected by [caseIndex]. */
class AlbumCreateAction(
    val target: Any,
    val caseIndex: Int
) : () -> Any? {

    /**
     * Any caseIndex outside 0 to 4, negatives included, falls into the TasteTagFragment branch.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val instance = target as AlbumCreateActivity
                instance.validateAndSubmit()
            }
            1 -> {
                val instance = target as PoiGalleryActivity
                return PoiGalleryModel(instance.poiId)
            }
            2 -> {
                val instance = target as Context
                return LinearLayout(instance).apply { orientation = LinearLayout.HORIZONTAL }
            }
            3 -> {
                val instance = target as SearchHistoryView
                // Read before the toggle below, so a click that collapses an expanded list reports
                // "1".
                val expandStatus = if (instance.expanded) "1" else "0"
                // When lxPage is null no event is sent, but the toggle and refresh below still
                // run.
                instance.lxPage?.let { page ->
                    val params = HashMap<String, String>()
                    params["expand_status"] = expandStatus
                    // search_id is omitted rather than sent as an empty value when there is no
                    // search id.
                    if (instance.searchId.isNotEmpty()) {
                        params["search_id"] = instance.searchId
                    }
                    StatisticsReporter.reportPageEvent(
                        page,
                        "b_yum_xasx4lau_mc",
                        params as Map<String, Any>,
                        false
                    )
                }
                instance.expanded = !instance.expanded
                instance.refreshHistory()
            }
            4 -> {
                val instance = target as SettingActivity
                val l1 = LinearLayout(instance).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.VERTICAL
                }
                return l1
            }
            else -> {
                val instance = target as TasteTagFragment
                // At or above the limit only a toast naming the limit is shown and no popup opens;
                // for example, with maxTagCount 5 and 5 tags selected the popup stays closed.
                if (instance.selectedTags.size >= instance.maxTagCount) {
                    ToastHelper.showShortToast(
                        instance.requireContext(),
                        "最多选择 ${instance.maxTagCount} 个标签"
                    )
                } else {
                    // The mask is made visible first, then faded to alpha 0.88 over 300 ms.
                    instance.maskView.visibility = View.VISIBLE
                    instance.maskView.animate().alpha(0.88f).setDuration(300).start()
                    val popup = TagInputPopup(instance.requireContext()).apply {
                        onConfirm = { CategoryMapBinder(instance, 6).invoke(it) }
                        onDismiss = { OperationAction(instance, 7).invoke() }
                        show()
                    }
                }
            }
        }
        // Branches that build an object have already returned; every other branch ends here with
        // Unit.
        return Unit
    }
}
