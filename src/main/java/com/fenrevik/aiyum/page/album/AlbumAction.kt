/*
 * Acts as a no-argument callback whose behaviour depends on an integer kind: it casts the stored
 * target to the class that kind expects and performs one action on it. Back navigation, a click
 * report, a map back press and a page reload all return Unit, while kind 3 builds and returns a
 * configured scene picker instead.
 */
package com.fenrevik.aiyum.page.album

import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.publish.SceneTagPicker
import com.fenrevik.aiyum.page.search.SearchResultUserFragment

/** Runs one of several callbacks on [target], chosen by [kind]. */
class AlbumAction(val target: Any, val kind: Int) : Function0<Any> {
    /**
     * The return type is Any so that one branch can hand back the picker while the others yield
     * Unit; a target that doesn't match its kind fails the cast with ClassCastException.
     */
    override fun invoke(): Any =
            when (kind) {
                0 -> (target as AlbumActivity).run {
                    LogHelper.log(null, "handleNavBackButtonClick")
                    // handleBackPressed gets the first chance to consume the back action, and the
                    // activity closes only when it returns false.
                    if (!handleBackPressed()) {
                        finish()
                    }
                    Unit
                }
                1 -> (target as FilterViewHolder).run {
                    StatisticsReporter.reportClick(statsPage, "b_yum_gy9ros4x_mv", null)
                    Unit
                }
                2 -> (target as MapV3Activity).run {
                    onBackPressed()
                    Unit
                }
                3 -> (target as NoteEditFragment).run {
                    val picker = SceneTagPicker(requireContext())
                    val frameData = CityCache.getFrameData()
                    val entries = frameData?.diningScenarios
                    // The built-in list is used when the frame data is missing or its scenario
                    // list is null or empty, so the picker never receives an empty set.
                    val scenes = if (frameData != null && entries != null && entries.isNotEmpty()) {
                        frameData.diningScenarios
                    } else {
                        // A fixed fallback of seven scene labels.
                        arrayListOf<String>(
                            "约会", "工作餐", "团建", "宴请", "生日",
                            "带娃吃饭", "带宠吃饭"
                        )
                    }
                    picker.setAllScenes(scenes)
                    // The picker is returned configured but not shown here.
                    picker
                }
                else -> (target as SearchResultUserFragment).run {
                    loadPage(false)
                    Unit
                }
            }
}
