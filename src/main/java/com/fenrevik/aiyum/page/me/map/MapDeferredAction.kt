/*
 * Runs one of four deferred actions chosen by kind against target, which is cast to the type each
 * branch needs. Kind 1 builds and returns an action panel for a note-editing fragment. The other
 * kinds return Unit after finishing the map screen, reloading search users, or calling the
 * adapter's custom-tag callback. Any kind outside 0..2 takes the last branch.
 */
package com.fenrevik.aiyum.page.me.map

import android.view.Gravity
import android.view.View
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.page.feed.StatsOrFinishAction
import com.fenrevik.aiyum.page.publish.ActionPanelView
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.publish.PublishAction
import com.fenrevik.aiyum.page.publish.PublishTitleBar
import com.fenrevik.aiyum.page.search.SearchResultUserFragment
import com.fenrevik.aiyum.page.tastetag.TasteTagListAdapter
import android.widget.FrameLayout

class MapDeferredAction(
    val target: Any,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val b = target as PersonalFoodMapActivity
                b.finish()
                Unit
            }
            1 -> {
                val b = target as NoteEditFragment
                val context = b.requireContext()
                val n1 = ActionPanelView(context)
                val activity = b.getActivity()
                // When the fragment has no activity, the panel is still returned, but without
                // actions, layout params or the hidden state.
                if (activity != null) {
                    n1.onQuitAction = PublishAction(b, activity)
                    n1.onSaveAction = { StatsOrFinishAction(b, activity, 1).invoke() }
                    val params = FrameLayout.LayoutParams(-2, -2)
                    val statusBarHeight = SystemBarUtils.getStatusBarHeight(activity)
                    // Places the panel just below the title bar: the status bar height plus the
                    // bar's fixed height.
                    params.topMargin = statusBarHeight + PublishTitleBar.BAR_HEIGHT
                    params.gravity = Gravity.START or Gravity.TOP
                    n1.setLayoutParams(params)
                    // INVISIBLE keeps the panel in the layout while hiding it until it is shown.
                    n1.setVisibility(View.INVISIBLE)
                }
                n1
            }
            2 -> {
                val b = target as SearchResultUserFragment
                b.loadPage(false)
                Unit
            }
            else -> {
                (target as TasteTagListAdapter).onCustomTagClick.invoke()
                Unit
            }
        }
    }
}
