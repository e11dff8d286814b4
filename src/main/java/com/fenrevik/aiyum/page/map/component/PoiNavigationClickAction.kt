/*
 * Click handler for the navigation button on a map POI card. If the card has its own navigation
 * listener, the handler calls that instead. Otherwise it builds an intent for
 * PoiNavigationActivity from the card's POI, or shows a short toast if the card has no POI loaded.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity

class PoiNavigationClickAction(private val card: MapPoiCardView, wantToGoPanel: WantToGoPanel, private val context: Context) : () -> Unit {
    override fun invoke() {
        card.let { card ->
            val context = context
            card.onNavigationClickListener?.let {
                it()
            } ?: run {
                card.model?.poi?.let { poi ->
                    val address = when {
                        poi.city.isNotEmpty() && poi.region.isNotEmpty() -> {
                            "${poi.city} ${poi.region}"
                        }
                        poi.city.isNotEmpty() -> {
                            "${poi.city}"
                        }
                        poi.region.isNotEmpty() -> {
                            poi.region
                        }
                        else -> {
                            ""
                        }
                    }
                    val intent = Intent(context, PoiNavigationActivity::class.java).apply {
                        putExtra("poiId", card.model!!.poi.id)
                        putExtra("poiName", card.model!!.poi.name)
                        putExtra("poiAddress", address)
                        putExtra("poiLat", card.model!!.poi.latitude)
                        putExtra("poiLng", card.model!!.poi.longitude)
                        // An empty image is sent as an empty string, so the extra is always
                        // present.
                        if(card.model!!.poi.image.isNotEmpty())
                            putExtra("poiHeaderImageUrl", card.model!!.poi.image)
                        else
                            putExtra("poiHeaderImageUrl", "")
                    }
                    context.startActivity(intent)
                } ?: run {
                    // Reached when the card's model or its POI is null.
                    Toast.makeText(context, "POI\u6570\u636e\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
