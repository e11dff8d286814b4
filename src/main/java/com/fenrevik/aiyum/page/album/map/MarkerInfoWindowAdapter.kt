/*
 * Supplies the map's custom info windows: getInfoContents returns null and getInfoWindow builds
 * the whole view. The self pin gets a MapSelfView. Any other marker is looked up in pinHolders by
 * id. Shops get a PoiAnnotationView, and other types get a PoiCalloutView bound to the pin model.
 * Each view is wrapped by MarkerContainerView.attachMarker, stacked by the holder's offset, and
 * recorded on the holder as its owner.
 */
package com.fenrevik.aiyum.page.album.map

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.MapSelfView
import com.fenrevik.aiyum.page.map.component.PoiCalloutView

class MarkerInfoWindowAdapter(val mapController: AlbumMapController) : MTMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View? {
        if (marker.id == mapController.selfPinId) {
            val view = MapSelfView(mapController.baseContext)
            return MarkerContainerView.attachMarker(view, marker)
        } else {
            // A marker with no holder gets no info window.
            val holder = mapController.pinHolders[marker.id] ?: return null
            val view: View
            val owner: CalloutComponent

            if (holder.model.poiType == PoiType.SHOP) {
                view = PoiAnnotationView(mapController.baseContext)
                owner = view
                with(view) {
                    val pin = holder.model
                    poiNameText.text = pin.poi.name

                    // All layers start hidden so that only the branch picked below shows one. The
                    // priority order is promotion, shop image, no notes, one note, several notes.
                    shopMarkerLayer.isGone = true
                    singleMarkerLayer.isGone = true
                    multiMarkerLayer.isGone = true
                    wishedMarkerLayer.isGone = true
                    (shopAvatar.parent as View?)?.isGone = true

                    if (pin.poi.promotion?.value == true) {
                        wishedMarkerLayer.isVisible = true
                    } else if (pin.poi.imageUrl.isNotEmpty()) {
                        (shopAvatar.parent as View?)?.isVisible = true
                        // Resource id of the fallback drawable, looked up by name. getIdentifier
                        // returns 0 when no such drawable exists.
                        val dimen = resources.getIdentifier("map_marker_shop", "drawable", context.packageName)

                        Picasso.m(context).k(pin.poi.imageUrl).run {
                            fit()
                            e()
                            placeholder(dimen)
                            error(dimen)
                            into(shopAvatar)
                        }
                    } else if (pin.notes.isEmpty()) {
                        shopMarkerLayer.isVisible = true
                    } else if (pin.notes.size == 1) {
                        singleMarkerLayer.isVisible = true
                        val note = pin.notes.single()
                        Picasso.m(context).k(note.author.avatarUrl).run {
                            fit()
                            e()
                            into(singleAvatar)
                        }
                    } else {
                        multiMarkerLayer.isVisible = true

                        // The badge shows noteCount, while at most three avatars from notes are
                        // loaded.
                        titleText.text = "+" + pin.noteCount

                        var note = pin.notes[0]
                        Picasso.m(context).k(note.author.avatarUrl).run {
                            fit()
                            e()
                            into(leftImage)
                        }

                        // Two notes fill the left and right slots. Three or more also fill the
                        // center slot with notes[1] and put notes[2] on the right, so later notes
                        // get no avatar.
                        if (pin.notes.size == 2) {
                            note = pin.notes[1]
                            Picasso.m(context).k(note.author.avatarUrl).run {
                                fit()
                                e()
                                into(rightImage)
                            }
                        } else {
                            centerImage.isVisible = true
                            note = pin.notes[1]
                            Picasso.m(context).k(note.author.avatarUrl).run {
                                fit()
                                e()
                                into(centerImage)
                            }

                            note = pin.notes[2]
                            Picasso.m(context).k(note.author.avatarUrl).run {
                                fit()
                                e()
                                into(rightImage)
                            }
                        }
                    }

                    // translationZ is set on both this view and its container, so pins with a
                    // larger offset draw above the others.
                    this.translationZ = holder.offset
                }
            } else {
                view = PoiCalloutView(mapController.baseContext)
                owner = view
                with(view) {
                    // Non-shop pins leave all content to the callout's own bind.
                    bind(holder.model)

                    translationZ = holder.offset
                }
            }

            // Stores the new view as the holder's owner, replacing any earlier one.
            holder.owner = owner

            return MarkerContainerView.attachMarker(view, marker).also {
                it.translationZ = holder.offset
            }
        }
    }
}
