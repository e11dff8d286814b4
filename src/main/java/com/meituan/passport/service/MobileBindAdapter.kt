/*
 * Serves four callbacks from one object. The kind field picks what accept does, and target is cast
 * per method. A finished loader completes a CompletableFuture with its location, accept updates
 * either an album action bar or a note-detail count, polyline clicks switch routes on the
 * navigation page, and call builds the bind-mobile login-code request.
 */
package com.meituan.passport.service

import androidx.loader.content.Loader
import com.meituan.android.common.locate.MtLocation
import com.meituan.passport.pojo.request.MobileParams
import com.meituan.passport.utils.ApiFactories
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.Polyline
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.operation.ItemStateHolder
import com.fenrevik.aiyum.page.album.component.AlbumActionBar
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity
import io.reactivex.functions.Consumer
import java.util.concurrent.CompletableFuture
import rx.functions.Func2

/** Shared callback object; [kind] selects the behaviour of [accept], [target] is the captured receiver. */
class MobileBindAdapter : Func2<Any?, Any?, Any?>, Loader.OnLoadCompleteListener<Any?>, Consumer<Any?>,
    MTMap.OnPolylineClickListener {
    /**
     * Only 2 has its own branch in accept; every other value takes the NoteDetailFragment path.
     */
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * A null location completes the future with null. Once the future is complete, later calls
     * leave its value unchanged.
     */
    override fun onLoadComplete(loader: Loader<Any?>, data: Any?) {
        val future = target as CompletableFuture<Any?>
        val location = data as MtLocation?
        future.complete(location)
    }

    override fun accept(value: Any?) {
        // With kind 2, target is an AlbumActionBar and value a Snapshot. Every other kind treats
        // target as a NoteDetailFragment and value as an Int count.
        when (this.kind) {
            2 -> {
                val actionBar = this.target as AlbumActionBar
                val snapshot = value as ItemStateHolder.Snapshot
                actionBar.setCollectStatus(snapshot)
                return
            }
            else -> {
                val fragment = this.target as NoteDetailFragment
                val count = value as Int
                fragment.onCountChanged(count)
                return
            }
        }
    }

    // Polyline tags encode 100 + transport type * 10 + route index
    override fun onPolylineClick(polyline: Polyline) {
        val activity = this.target as PoiNavigationActivity
        val tag = polyline.tag
        if (tag is Int) {
            // With tag 121 the offset is 21, giving transport 2 and route 1, which is reported as
            // num 2. Non-Int tags and tags under 100 are ignored.
            val offset = tag - 100
            if (offset >= 0) {
                val transportIndex = offset / 10
                val routeIndex = offset % 10
                // Nothing is reported or selected for another transport type, or for the route
                // that is already selected.
                if (transportIndex == activity.transportType && routeIndex != activity.selectedRouteIndex) {
                    val map: MutableMap<String, Any?> = HashMap()
                    map["num"] = routeIndex + 1
                    map["type"] = activity.getTransportTypeCode()
                    StatisticsReporter.reportPageEvent(activity, "b_yum_kwdrp74n_mc", map, false)
                    activity.selectRoute(routeIndex)
                }
            }
        }
    }

    override fun call(t1: Any?, t2: Any?): Any? {
        val service = this.target as BaseLoginService<*, *>
        // t1 and t2 must be Strings and are passed in that order after the request params.
        return ApiFactories.getAccountApi()
            .bindMobileLoginCode((service.request as MobileParams).buildParams(), t1 as String, t2 as String)
    }
}
