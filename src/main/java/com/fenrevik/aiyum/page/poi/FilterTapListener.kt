package com.fenrevik.aiyum.page.poi

/**
 * Taps on the sticky review filter bar: shows the chosen kind of review and brings the review
 * section back under the bar.
 */
class FilterTapListener(private val activity: PoiActivity) : PoiAnimationTarget.PoiDisplayListener {
    override fun updatePoiSelection(mode: PoiAnimationTarget.PoiDisplayMode?) {
        val adapter = activity.views?.feedAdapter ?: return
        if (adapter.displayMode !== mode) {
            adapter.displayMode = mode
            adapter.notifyDataSetChanged()
        }
        activity.scrollToFeedStart()
    }
}
