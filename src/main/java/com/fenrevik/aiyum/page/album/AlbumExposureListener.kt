/*
 * Reports exposure events for album restaurant cards as they are attached to the RecyclerView, and
 * ignores any other child view. Deduplication lives in two id sets owned by the activity, so a
 * card scrolled back into view reports nothing new. The detach callback does nothing.
 */
package com.fenrevik.aiyum.page.album

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.component.AlbumCardView

/**
 * 餐厅卡片曝光埋点，每个餐厅仅统计一次
 */
class AlbumExposureListener(private val activity: AlbumActivity) :
    RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        // 统计曝光
        if (view !is AlbumCardView) {
            return
        }
        val model = view.model

        // The id is recorded before submitting, so each poi produces this event once for as long
        // as the set holds it.
        if (!activity.exposedPoiIds.contains(model.poi.id)) {
            activity.exposedPoiIds.add(model.poi.id)
            val params = arrayOf(
                "poi_id" to model.poi.id,
                "recommender_id" to model.recommenderId,
            )
            StatisticsReporter.submitClick(
                activity.getPageInfoKey(),
                "c_yum_skjn4qxx",
                "b_yum_2wdyg25t_mv",
                params.toMap()
            )
        }

        // 状态展现埋点：仅统计 reviewCount <= 0 的餐厅，每个餐厅一次
        if (!activity.statusExposedPoiIds.contains(model.poi.id)) {
            val poi = model.poi
            // Pois that have reviews are not added to the set, so they are rechecked on each
            // attach but never reported.
            if (poi.reviewCount <= 0) {
                activity.statusExposedPoiIds.add(poi.id)
                // Status is 2 only when tagInfo.value is a Boolean true. A null tagInfo, a null
                // value, false or a non-Boolean value all give 1.
                val statusHbStatus = poi.tagInfo?.value?.let { it as? Boolean } ?: false
                val finaltatus = if (statusHbStatus) {
                    2
                } else {
                    1
                }
                val params = arrayOf(
                    "poi_id" to poi.id,
                    "status" to finaltatus,
                    "recommender_id" to model.recommenderId,
                )
                StatisticsReporter.submitClick(
                    activity.getPageInfoKey(),
                    "c_yum_skjn4qxx",
                    "b_yum_w8duhirt_mv",
                    params.toMap()
                )
            }
        }

    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
