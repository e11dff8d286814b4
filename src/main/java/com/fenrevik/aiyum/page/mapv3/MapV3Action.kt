/*
 * Runs one of two deferred actions chosen by kind, with target, argument and extra cast to the
 * types that branch expects. Kind 0 builds a full-screen DismissibleOverlay on the map activity,
 * fills it with a FilterTabBar for the given EatRouteMode and positions it against the anchor tab.
 * Any other kind reports a statistics event for a search result's related area. Because the fields
 * are untyped, a wrong pairing of kind and arguments fails with a ClassCastException at the first
 * cast.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.View
import android.widget.FrameLayout
import com.fenrevik.aiyum.data.search.SearchRelatedAreaDTO
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ClickDispatcher
import com.fenrevik.aiyum.page.album.AlbumDispatchFunction
import com.fenrevik.aiyum.page.map.component.ClickAction
import com.fenrevik.aiyum.page.mapv3.component.DismissibleOverlay
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode
import com.fenrevik.aiyum.page.mapv3.component.FilterTabBar
import com.fenrevik.aiyum.page.mapv3.component.NoopClickListener
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants
import java.util.HashMap

class MapV3Action(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
        // Kind 0 expects target as MapV3Activity, argument as the anchor tab view and extra as the
        // current EatRouteMode selection.
        val activity = target as MapV3Activity
        val anchorTab = argument as View
        val selection = extra as EatRouteMode
        val overlay = DismissibleOverlay(activity)
        overlay.onDismissListener = { ClickAction(activity, 1).invoke() }
        activity.dropdownOverlay = overlay
        val contentRoot = activity.contentRoot
        val tabBar = activity.tabBar
        val notHome = activity.entry != MapV3Activity.Entry.HOME
        val onSelect = SpoonSelectionHandler(activity)
        // Clears any old children and makes the overlay fill its parent, so taps outside the panel
        // land on the overlay's own click listener.
        overlay.removeAllViews()
        overlay.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        overlay.setOnClickListener(ClickDispatcher(overlay, 6))
        val panel = FilterTabBar(overlay.context, selection, notHome)
        panel.onSelect = { AlbumDispatchFunction(onSelect, 7).invoke(it) }
        // A clickable panel consumes its own taps, so they do not reach the overlay's listener
        // behind it.
        panel.setOnClickListener(NoopClickListener.INSTANCE)
        DismissibleOverlay.positionAndShow(panel, anchorTab, contentRoot, overlay, tabBar)
        // The spoon arrow is expanded only after the panel is positioned and shown.
        activity.tabBar.setSpoonArrowExpanded(true)
            }
            else -> {
        // Any other kind expects a SearchAdapterConstants target, the related-area DTO and the
        // page the event is reported on.
        val activity = target as SearchAdapterConstants
        val related = argument as SearchRelatedAreaDTO
        val page = extra as StatisticsPage
        val map = HashMap<String, Any>()
        map["module_index"] = activity.moduleIndex(SearchAdapterConstants.SearchModule.MAP)
        // A null poiCount is reported as 0.
        map["poi_count"] = related.poiCount ?: 0
        map["keyword"] = activity.keyword
        // search_id is added only when it is non-empty; otherwise the key is left out.
        if (activity.searchId.length > 0) {
            map["search_id"] = activity.searchId
        }
        StatisticsReporter.reportPageEvent(page, "b_yum_z0whv7i2_mv", map, false)
            }
        }
    }
}
