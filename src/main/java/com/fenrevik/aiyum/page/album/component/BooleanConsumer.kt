package com.fenrevik.aiyum.page.album.component

import com.fenrevik.aiyum.page.poi.OriginSearchView
import com.fenrevik.aiyum.page.publish.PoiSearchAdapter

import io.reactivex.functions.Consumer

class BooleanConsumer(@JvmField val target: Any) : Consumer<Boolean>,
        OriginSearchView.MyLocationSelectedListener, PoiSearchAdapter.PoiActionListener {
    override fun accept(t: Boolean?) {
        // As a Consumer the target is an AlbumCardView; a null emission throws NullPointerException here.
        (target as AlbumCardView).setWished(t!!)
    }
}
