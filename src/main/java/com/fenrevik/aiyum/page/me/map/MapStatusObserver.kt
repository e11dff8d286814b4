/*
 * Reports a statistics event only on the STANDBY-to-READY transition. Each status is stored in the
 * shared statusRef so the next call compares against it; for example, READY followed by READY
 * reports nothing.
 */
package com.fenrevik.aiyum.page.me.map

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.map.model.SearchState
import kotlin.jvm.internal.Ref

class MapStatusObserver(
    val statusRef: Ref.ObjectRef<SearchState>,
    val activity: PersonalFoodMapActivity,
) : (SearchState) -> Unit {
    override fun invoke(status: SearchState) {
        val statusPrev = statusRef.element
        if (statusPrev == SearchState.STANDBY && status == SearchState.READY) {
            StatisticsReporter.reportEvent(activity, "b_yum_26s2lpt4_mc")
        }
        statusRef.element = status
    }
}
