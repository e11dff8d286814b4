/*
 * Three click and exposure handlers share one two-argument function shape, and kind selects the
 * host activity and the behaviour. Kind 0 toggles the mode popup from a tab click. If no popup is
 * open, it widens the spoon tab to a fixed width, either at once or through a 220ms width
 * animation, and then runs a MapV3Action that opens the popup. Kind 1 reports a POI click on the
 * personal food map, and other kinds hand a ranking item's exposure to the activity's
 * statsTracker.
 */
package com.fenrevik.aiyum.page.mapv3

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode
import com.fenrevik.aiyum.page.mapv3.component.TabExpandListener
import com.fenrevik.aiyum.page.mapv3.component.WidthAnimatorListener
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.personalranking.ExposureTrackingAction
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity

internal class PageActionLambda(private val host: FragmentActivity, private val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(poi: Any?, view: Any?) {
        when (kind) {
            0 -> {
                // Tab click: closes the open mode popup, or widens the tab before showing it
                val activity = host as MapV3Activity
                val clickedTab = view as View
                if (activity.modePopup != null) {
                    activity.dismissModePopup()
                } else {
                    // The target width adds fixed dp pieces, 40 + 60 + 16 + 120 + 16, for about
                    // 252dp in total.
                    val targetWidth = (SizeUtils.dp(20) * 2) + (SizeUtils.dp(20) * 3) + (SizeUtils.dp(8) * 2) + SizeUtils.dp(120) + SizeUtils.dp(16)
                    val tabBar = activity.tabBar
                    // An unselected mode falls back to AllOption, so the popup always opens with a
                    // concrete mode.
                    val selected = activity.selectedMode.takeIf { it != EatRouteMode.UnselectedOption }
                        ?: EatRouteMode.AllOption
                    val afterExpand = MapV3Action(activity, clickedTab, selected, 0)
                    // Nothing happens when the bar has no spoon tab.
                    val spTab = tabBar.findSpoonTab()
                    if (spTab != null) {
                        // Any expansion still running from an earlier click is cancelled before a
                        // new one starts.
                        tabBar.arrowAnimator?.cancel()
                        val lp = spTab.layoutParams as LinearLayout.LayoutParams
                        // Width preference order is an explicit layout width, then the laid-out
                        // width, then the measured width. This yields a concrete pixel value even
                        // when lp.width is a non-positive flag.
                        val curW = if (lp.width > 0) lp.width else if (spTab.width > 0) spTab.width else spTab.measuredWidth
                        // A tab already at least as wide as the target snaps to the exact target
                        // and runs the action after the next layout. Narrower tabs animate
                        // instead.
                        if (curW >= targetWidth) {
                            lp.width = targetWidth
                            spTab.layoutParams = lp
                            spTab.updateContentLayout()
                            tabBar.postAfterLayout(spTab, afterExpand)
                        } else {
                            // The current width is pinned as an explicit value first, so the
                            // layout does not jump while the animator starts from curW.
                            lp.width = curW
                            spTab.layoutParams = lp
                            val anim = ValueAnimator.ofInt(curW, targetWidth)
                            anim.setDuration(220L)
                            anim.addUpdateListener(WidthAnimatorListener(lp, spTab))
                            anim.addListener(TabExpandListener(tabBar, lp, targetWidth, spTab, afterExpand))
                            anim.start()
                            // The animator is stored on the bar so that the cancel above can stop
                            // it on a later click.
                            tabBar.arrowAnimator = anim
                        }
                    }
                }
            }
            1 -> {
                // Reports a POI click with its spoon count
                val activity = host as PersonalFoodMapActivity
                val poiId = poi as String
                val spoonCount = view as Int
                val params = mapOf("poi_id" to poiId, "spoon_count" to spoonCount)
                // The report carries the POI id and its spoon count.
                StatisticsReporter.reportPageEvent(activity, "b_yum_4u8j2uib_mc", params, false)
            }
            else -> {
                val activity = host as PersonalRankingActivity
                val data = poi as com.fenrevik.aiyum.page.personalranking.PersonalRankingPoiItem
                val poiIndex = view as Int
                // Exposure is routed through statsTracker.runOnce, keyed by the item's POI id.
                activity.statsTracker.runOnce(data.getPoiId()) { ExposureTrackingAction(data, poiIndex, activity).invoke() }
            }
        }
    }
}
