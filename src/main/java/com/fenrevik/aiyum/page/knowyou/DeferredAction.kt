/*
 * Runnable that performs one of four UI actions chosen by actionId, casting target to the type
 * that action needs, so the id and target must match or the cast throws. Any id other than 0, 1 or
 * 2 takes the last branch.
 */
package com.fenrevik.aiyum.page.knowyou

import android.view.View
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.note.NoteDetailView
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity

class DeferredAction(private val target: Any, private val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> {
                KnowYouDialog.runDeferred(target as KnowYouDialog)
            }
            1 -> {
                val activity = target as MapV3Activity
                activity.poiDetailCard.visibility = View.GONE
                activity.clearSelection()
                activity.setDetailExpanded(false)
            }
            2 -> {
                val view = target as NoteDetailView
                view.updateSceneTextVisibility()
            }
            else -> {
                val activity = target as PoiNavigationActivity
                // This branch is skipped while panelLayout is null. Otherwise the top margin
                // becomes the panel's bottom plus dpToPx(20), e.g. 600 + 40 = 640.
                if (activity.panelLayout != null) {
                    val params = activity.suggestionPanel.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = activity.panelLayout!!.bottom + SizeUtils.dpToPx(20)
                    activity.suggestionPanel.layoutParams = params
                }
            }
        }
    }
}
