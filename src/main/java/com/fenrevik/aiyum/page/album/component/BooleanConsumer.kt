package com.fenrevik.aiyum.page.album.component

import com.fenrevik.aiyum.page.publish.PoiSearchAdapter

import io.reactivex.functions.Consumer

/**
 * One listener class for several callers: as a Consumer its target is an AlbumCardView whose wish
 * state it shows; as a POI search action listener its target is the search page.
 */
class BooleanConsumer(val target: Any) : Consumer<Boolean>, PoiSearchAdapter.PoiActionListener {
    override fun accept(t: Boolean?) {
        // A null emission throws NullPointerException here.
        (target as AlbumCardView).setWished(t!!)
    }
}
