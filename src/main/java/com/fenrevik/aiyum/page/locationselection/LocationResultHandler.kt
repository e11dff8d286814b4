/*
 * One-argument handler whose kind picks both the target's type and the argument's meaning: a
 * search state for the location selection page, a mate list for a mate search dialog, a related
 * area for search results, a flex builder for an image, or a throwable to wrap through a
 * constructor. Kinds 0 to 3 return Unit and the last returns the new throwable; a target or
 * argument of the wrong type throws ClassCastException.
 */
package com.fenrevik.aiyum.page.locationselection

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.data.search.SearchRelatedAreaDTO
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.publish.MateSearchDialog
import com.fenrevik.aiyum.page.search.SearchResultAllFragment
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import java.lang.reflect.Constructor

class LocationResultHandler(private val target: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                val b = target as LocationSelectionActivity
                val h1 = o as SearchState
                // In these states the pin, bubble, relocate button and sheet are hidden. Every
                // other state shows them again and refreshes the bubble.
                if (h1 == SearchState.READY || h1 == SearchState.TEXTING || h1 == SearchState.SELECTING) {
                    b.centerPin?.visibility = View.GONE
                    b.bubble?.visibility = View.GONE
                    b.relocateButton?.visibility = View.GONE
                    b.sheet?.visibility = View.GONE
                } else {
                    b.centerPin?.visibility = View.VISIBLE
                    b.updateBubble()
                    b.relocateButton?.visibility = View.VISIBLE
                    b.sheet?.visibility = View.VISIBLE
                }
                Unit
            }

            1 -> {
                val b = target as MateSearchDialog
                val o0 = o as List<*>
                // Each element is cast, so any non-mate entry throws, and the picked list is
                // replaced rather than merged before the count refreshes.
                b.pickedMates = o0.map { it as com.fenrevik.aiyum.data.DiningMateDTO }.toMutableList()
                b.updateSelectedCount()
                Unit
            }

            2 -> {
                val b = target as SearchResultAllFragment
                val j = o as SearchRelatedAreaDTO
                val jumpIdFinal = j.poiId
                // Without a POI id nothing opens.
                jumpIdFinal?.let { jumpId ->
                    val portalAIYUMV3Link = PortalLink(PortalLink.Route.MAP_V3).also {
                        it.addParam(PortalLink.QueryKey.MAP_POI_ID, jumpId)
                    }
                    YumPortal.dispatch(b.context, portalAIYUMV3Link.toUri())
                }
                Unit
            }

            3 -> {
                val b = target as ImageView
                val c = o as FlexLayoutBuilder
                val w = SizeUtils.toPx(200)
                // Width is 200 converted by SizeUtils and height is 0, and flexGrow 1 lets the
                // image take spare space in its flex line.
                b.layoutParams = FlexboxLayout.LayoutParams(w, 0).apply { flexGrow = 1f }
                c.addViewChild(b)
                Unit
            }

            else -> {
                val b = target as Constructor<*>
                val e = o as Throwable
                // The constructor is called with message and cause in that order, so it must
                // accept a String and a Throwable, and the original stays attached as the cause.
                b.newInstance(e.message, e) as Throwable
            }
        }
    }
}
