/*
 * Helpers for view-based map markers. They raise a marker view and its parent on the z axis,
 * collect tagged MarkerContainerView instances from a view tree, make a 1×1 icon, and set a
 * MapClickDispatcher on a map.
 */
@file:JvmName("MarkerViewKt")

package com.fenrevik.aiyum.extension

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.Marker

fun elevateView(view: View, elevation: Float) {
    // The fixed 2000 offset is added to the given elevation. For example, elevation 5 gives
    // translationZ 2005 on both the view and its parent.
    val zValue = elevation + 2000f
    view.translationZ = zValue
    if (view.isAttachedToWindow) {
        (view.parent as? View)?.translationZ = zValue
    } else if (view.isAttachedToWindow) {
        (view.parent as? View)?.translationZ = zValue
    } else {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(attachedView: View) {
                // The parent is only reached after attachment, so its z is set at that point, and
                // only once.
                view.removeOnAttachStateChangeListener(this)
                (attachedView.parent as? View)?.translationZ = zValue
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

fun collectMarkers(view: View, list: MutableList<Pair<MarkerContainerView, Marker>>) {
    // The tree is searched depth-first in child-index order. A MarkerContainerView is never
    // descended into, and one whose tag is not a Marker adds nothing. Other non-ViewGroup views
    // are ignored.
    when (view) {
        is MarkerContainerView -> (view.tag as? Marker)?.let { list.add(view to it) }
        is ViewGroup -> {
            for (i in 0 until view.childCount) {
                collectMarkers(view.getChildAt(i), list)
            }
        }
    }
}

fun createBlankIcon(): BitmapDescriptor {
    val blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    return BitmapDescriptorFactory.fromBitmap(blankBitmap)
}

fun bindMapClick(
    map: MTMap,
    view: View,
    onMarkerClicked: (Marker) -> Unit,
    onBlankClicked: (LatLng?) -> Unit
) {
    // The view serves as the root that collectMarkers walks and as the origin for hit-test
    // coordinates, so it must be the view that contains the marker containers.
    map.setOnMapClickListener(
        MapClickDispatcher(onMarkerClicked, onBlankClicked, map, view)
    )
}
