package com.fenrevik.aiyum.extension

import com.sankuai.meituan.mapsdk.maps.model.Marker

/**
 * Orders marker views for hit-testing: the one drawn on top (highest z, elevateView's
 * translationZ included) comes first.
 */
class ZChildComparator : Comparator<Pair<MarkerContainerView, Marker>> {
    override fun compare(a: Pair<MarkerContainerView, Marker>, b: Pair<MarkerContainerView, Marker>): Int =
        zOf(b.first).compareTo(zOf(a.first))

    private fun zOf(view: MarkerContainerView): Float {
        val parent = view.parent as? android.view.View
        return view.z + (parent?.z ?: 0f)
    }
}
