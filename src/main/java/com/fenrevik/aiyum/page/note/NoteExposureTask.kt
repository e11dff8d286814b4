/*
 * When invoked, reports a page statistics event tagged with the note id, and skips it when the
 * holder has no loaded note or the view's context is not a StatisticsPage.
 */
package com.fenrevik.aiyum.page.note

import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

class NoteExposureTask(private val holder: NoteDetailView, private val view: EatTogetherView) : () -> Unit {
    override fun invoke() {
        val noteId = holder.noteInfo?.noteId
        if (noteId != null && view.context is StatisticsPage) {
            val params = mapOf("content_id" to noteId)
            val statisticsContext = view.context
            StatisticsReporter.reportPageEvent(statisticsContext as StatisticsPage, "b_yum_y2hqjm8w_mc", params, false)
        }
    }
}
