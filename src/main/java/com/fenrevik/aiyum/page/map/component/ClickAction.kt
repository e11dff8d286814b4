/*
 * Bundles four separate click handlers behind one Function0, picking the behaviour by kind and
 * casting target to the type that branch needs, so a mismatched target throws ClassCastException.
 * Kind 0 handles the map search bar's back press, 1 drops an activity's dropdown overlay, 2 builds
 * an icon view, and any other kind loads a search-result page. Kind 2 returns that view; the other
 * branches return Unit.
 */
package com.fenrevik.aiyum.page.map.component

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.publish.NoteDraftListCell
import com.fenrevik.aiyum.page.search.SearchResultPoiFragment

class ClickAction(
    private val target: Any,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val component = target as MapComponent
                // When the component is set to close on back, the back listener runs at once and
                // any open search is left as it is.
                if (component.closeOnSearchBarBack) {
                    component.onBackListener?.invoke()
                } else {
                    // A hidden search view means there is no search to leave, so back goes to the
                    // listener. Otherwise the search is torn down and the listener is not called.
                    if (component.searchView.visibility == View.GONE) {
                        component.onBackListener?.invoke()
                    } else {
                        // Undoes the search in this order: cancel the pending search, hide the
                        // view, empty the keyword and query, then set the status back to STANDBY.
                        component.cancelPendingSearch()
                        component.searchView.visibility = View.GONE
                        component.searchBar.fillKeyword("")
                        component.searchModel.queryLive.value = ""
                        component.searchModel.status.value = SearchState.STANDBY
                        // The selection is written only when something is selected, so an empty
                        // selection gets no extra write.
                        if ((component.model.selectedResult.value != null)) {
                            component.model.selectedResult.value = null
                        }
                    }
                }
            }
            1 -> {
                val activity = target as MapV3Activity
                // The overlay is cleared before updateUi so the refresh sees it gone.
                activity.dropdownOverlay = null
                activity.updateUi()
            }
            2 -> {
                val cell = target as NoteDraftListCell
                // Builds a new 36x36 dp poi icon with a 10 dp right margin, sized for a
                // LinearLayout parent, and returns it to the caller instead of Unit.
                val view = ImageView(cell.getContext()).apply {
                    setImageResource(R.drawable.poi_icon)
                    layoutParams = LinearLayout.LayoutParams(36.dp, 36.dp).apply {
                        this.rightMargin = 10.dp
                    }
                }
                return view
            }
            else -> {
                val fragment = target as SearchResultPoiFragment
                fragment.loadPage(false)
            }
        }
        return Unit
    }
}
