package com.fenrevik.aiyum.page.album.component

import com.fenrevik.aiyum.page.poi.OriginSearchView
import com.fenrevik.aiyum.page.publish.PoiSearchAdapter

import io.reactivex.functions.Consumer

class BooleanConsumer(val target: AlbumCardView) : Consumer<Boolean>,
        OriginSearchView.MyLocationSelectedListener, PoiSearchAdapter.PoiActionListener {
    override fun accept(t: Boolean?) {
        // A null emission throws NullPointerException here.
        target.setWished(t!!)
    }
}
