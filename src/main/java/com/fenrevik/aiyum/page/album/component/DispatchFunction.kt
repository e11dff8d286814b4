/*
 * Puts several unrelated callbacks behind one function type: `kind` chooses the branch, `target`
 * supplies the object it works on, and the result is Unit, a Boolean or a Throwable depending on
 * the branch.
 */
package com.fenrevik.aiyum.page.album.component

import android.graphics.Color

import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity

import org.jetbrains.anko.backgroundColor

import java.lang.reflect.Constructor

// Shared callback; kind selects which owner's action runs.
class DispatchFunction(val target: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> with(target as RestaurantSortBar) {
            val colorText = p1 as String?
            backgroundColor = if (colorText.isNullOrEmpty()) Color.WHITE else try {
                Color.parseColor(colorText)
            } catch (ignore: IllegalArgumentException) {
                Color.WHITE
            }
        }
        1 -> (p1 as String) == (target as String)
        2 -> with(target as PersonalFoodMapActivity) {
            markersByPoiId[(p1 as Marker).id]?.also { pinMarkerHolder ->
                showPinDetail(pinMarkerHolder.model, true)
            }
            Unit
        }
        else -> ((target as Constructor<*>).newInstance() as Throwable).apply {
            initCause(p1 as Throwable?)
        }
    }
}
