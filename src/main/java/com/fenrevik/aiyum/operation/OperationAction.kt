/*
 * Dispatches on arity to one of eight unrelated zero-argument actions, each casting target to the
 * type its branch needs, so a target of the wrong type makes the cast throw. Branches 0, 1, 6 and
 * the fallback act for side effects and return Unit, while 2 to 5 build and return a value: a
 * PageName, a ContentState, a TextView or a LinearLayout. Branch 0 adds to the weak-reference list
 * held by MainThreadRunner.
 */
package com.fenrevik.aiyum.operation

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.map.ViewActionRunnable
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.home.WelcomeFeedbackView
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.publish.NoteDraftListCell
import com.fenrevik.aiyum.page.search.BaseSearchFragment
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment
import java.lang.ref.WeakReference

// Runs one of several parameterless actions on [target], selected by [arity].
class OperationAction(
    val target: Any?,
    val arity: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (arity) {
            0 -> {
                val callback = target as FollowStatusListener
                val refs = MainThreadRunner.listenerRefs
                // Collected references are dropped first, so the list does not fill with dead
                // entries and the duplicate check below compares only live referents.
                refs.removeAll(WeakRefClearedPredicate)
                // Register the callback only once.
                if (refs.none { it.get() === callback }) {
                    // Only a weak reference is stored, so registering does not keep the listener
                    // alive, and its entry is pruned on a later registration once collected.
                    MainThreadRunner.listenerRefs.add(WeakReference(callback))
                }
                Unit
            }
            1 -> {
                val activity = target as YumAddRestaurantActivity
                activity.finish()
                Unit
            }
            2 -> {
                val controller = target as CategoryMapController
                // The prefix records which ranking the map came from, so two controllers with the
                // same rankId but different origins get different page names.
                if (controller.fromPersonalRanking) {
                    PageName(PageName.buildName("personalRankingMap", controller.rankId))
                } else {
                    PageName(PageName.buildName("categoryRankingMap", controller.rankId))
                }
            }
            3 -> {
                val view = target as WelcomeFeedbackView
                val statistics = ArrayList<WelcomeFeedbackView.Statistic>()
                // Blank counts are treated as missing, so a feedback with likeCount 12 and a blank
                // followerCount yields a one-item Statistics list.
                val likeCount = view.feedback?.likeCount?.takeIf { it.isNotBlank() }
                if (likeCount != null) {
                    statistics.add(WelcomeFeedbackView.Statistic(likeCount, "\u70b9\u8d5e"))
                }
                val followerCount = view.feedback?.followerCount?.takeIf { it.isNotBlank() }
                if (followerCount != null) {
                    statistics.add(WelcomeFeedbackView.Statistic(followerCount, "\u8ddf\u5c41\u9e2d"))
                }
                // Counts take priority: if either one is present, operatorInfos, poiName and
                // actionType are ignored.
                if (statistics.isNotEmpty()) {
                    WelcomeFeedbackView.ContentState.Statistics(statistics)
                } else {
                    val operatorInfos = view.feedback?.operatorInfos ?: emptyList()
                    if (operatorInfos.isEmpty()) {
                        WelcomeFeedbackView.ContentState.Empty
                    } else {
                        // A poiName made only of whitespace trims to empty and counts as missing,
                        // which gives Empty.
                        val poiName = view.feedback?.poiName?.trim()?.takeIf { it.isNotEmpty() }
                        if (poiName == null) {
                            WelcomeFeedbackView.ContentState.Empty
                        } else {
                            when (view.feedback?.actionType) {
                                1 -> WelcomeFeedbackView.ContentState.Seed(operatorInfos, poiName)
                                2 -> WelcomeFeedbackView.ContentState.Recognition(operatorInfos, poiName)
                                else -> WelcomeFeedbackView.ContentState.Empty
                            }
                        }
                    }
                }
            }
            4 -> {
                val cell = target as NoteDraftListCell
                val view = TextView(cell.context)
                view.text = "\u7ee7\u7eed\u7f16\u8f91"
                TextStyleUtil.setTextSizeDp(view, 26)
                TextStyleUtil.setTypefaceStyle(view, 300)
                view.setTextColor(ColorExtensions.palette(view.context).textColor())
                // Gravity.CENTER centres the label both ways.
                view.gravity = Gravity.CENTER
                val drawable = GradientDrawable()
                // Colour 0 is fully transparent, so only the 1-pixel stroke shows.
                drawable.setColor(0)
                // The radius is half of the 58 dp height given to the layout params below, so the
                // short ends become full semicircles.
                drawable.cornerRadius = SizeUtils.dp(58) / 2f
                drawable.setStroke(1, ContextCompat.getColor(view.context, com.fenrevik.aiyum.R.color.secondary_30_text))
                view.background = drawable
                val params = LinearLayout.LayoutParams(SizeUtils.dp(144), SizeUtils.dp(58))
                params.leftMargin = SizeUtils.dp(20)
                view.layoutParams = params
                view
            }
            5 -> {
                val context = target as Context
                val view = LinearLayout(context)
                view.orientation = LinearLayout.HORIZONTAL
                // Width -1 is MATCH_PARENT and height 0 with weight 1, so in a vertical
                // LinearLayout parent the row takes a share of the leftover height instead of a
                // measured one.
                view.layoutParams = LinearLayout.LayoutParams(-1, 0, 1f)
                view
            }
            6 -> {
                val fragment = target as BaseSearchFragment
                fragment.reload()
                Unit
            }
            else -> {
                // Every arity not matched above, including negative ones, lands here.
                val fragment = target as TasteTagFragment
                // The mask fades to transparent over 300 ms, and ViewActionRunnable(fragment, 5)
                // runs only when the animation ends.
                fragment.maskView.animate()
                    .alpha(0f)
                    .setDuration(300L)
                    .withEndAction(ViewActionRunnable(fragment, 5))
                    .start()
                Unit
            }
        }
    }
}
