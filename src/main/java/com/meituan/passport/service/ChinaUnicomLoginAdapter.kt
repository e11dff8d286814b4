/*
 * Bundles six callbacks on one object whose methods each cast target to their own receiver. call
 * and verify both send a China Unicom chinaunicomLoginV2 request built from the service's
 * OperatorLoginRequest; call leaves the three trailing fields empty, while verify fills them after
 * a Yoda check. The other methods supply a paged search call, upload camera-picked images, switch
 * the POI feed's display mode and select map markers.
 */
package com.meituan.passport.service

import com.meituan.passport.CompositeCallback
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.meituan.passport.handler.resume.CallbackResumeHandler
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest
import com.meituan.passport.pojo.User
import com.meituan.passport.utils.ObservableUtils
import com.meituan.passport.onekeylogin.service.ChinaUnicomLoginService
import com.meituan.passport.utils.ApiFactories
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.poi.PoiActivity
import com.fenrevik.aiyum.page.poi.PoiAnimationTarget
import com.fenrevik.aiyum.page.poi.PoiContentAdapter
import com.fenrevik.aiyum.page.search.SearchResultRecommendFragment
import rx.Observable
import rx.functions.Func2

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class ChinaUnicomLoginAdapter(@JvmField val target: Any?) : Func2<Any?, Any?, Any?>, MediaPicker.ResultCallback,
    MTMap.OnMarkerClickListener, PoiAnimationTarget.PoiDisplayListener, PagedRequestManager.CallProvider<IPagedResponse>,
    CallbackResumeHandler.YodaVerifier<User> {

    override fun call(t1: Any?, t2: Any?): Any? {
        val service = this.target as ChinaUnicomLoginService
        // Both arguments must be non-null Strings, or the cast throws. t2 is sent before t1,
        // matching the uuid-before-fingerprint order used in verify.
        val first = t1 as String
        val second = t2 as String
        val params = service.request as OperatorLoginRequest
        // Each params field is read with getValue() at call time, not when the adapter is created.
        return ApiFactories.getUserApi().chinaunicomLoginV2(params.phoneNumber.getValue(), params.carrierId.getValue(),
            params.clientType.getValue(), second, first, params.loginToken.getValue(), "", "", "", params.buildParams())
    }

    /** The login of [call] again after a Yoda check, with the three strings in its trailing fields. */
    override fun verify(first: String?, second: String?, third: String?): Observable<User> {
        val service = this.target as ChinaUnicomLoginService
        return ObservableUtils.combineLatestFlatMap(Func2<String, String, Observable<User>> { fingerprint, uuid ->
            val params = service.request as OperatorLoginRequest
            // The lambda's second argument (uuid) precedes the first (fingerprint), the same order
            // that call gives t2 and t1.
            ApiFactories.getUserApi().chinaunicomLoginV2(params.phoneNumber.getValue(), params.carrierId.getValue(),
                params.clientType.getValue(), uuid, fingerprint, params.loginToken.getValue(), first, second, third,
                params.buildParams())
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(map: Map<String, String>?): Call<IPagedResponse> {
        // A null map throws at the !!, and the result is cast unchecked to the paged response
        // type.
        return ((this.target as SearchResultRecommendFragment).searchService.searchIntentList(map!!)) as Call<IPagedResponse>
    }

    override fun onPicked(list: List<String>?) {
        // The target must be both a MediaPicker.PickerCallback and a CompositeCallback, or one of
        // the two casts fails.
        val pickerCallback = this.target as MediaPicker.PickerCallback
        LogHelper.log("MediaPicker",
            StringBuilder("camera live picker result: count=")
                .append(MediaPicker.sizeOf(list)).toString())
        (pickerCallback as CompositeCallback).uploadAlbumImages(list, null, null)
    }

    /**
     * Unlike SharePoiAdapter's version, the scroll to the feed start happens only when the mode
     * actually changes and a feedDataListener exists.
     */
    override fun updatePoiSelection(mode: PoiAnimationTarget.PoiDisplayMode?) {
        val adapter = this.target as PoiContentAdapter
        if (adapter.displayMode !== mode) {
            adapter.displayMode = mode
            adapter.notifyDataSetChanged()
            val listener = adapter.feedDataListener
            if (listener != null) {
                // The listener's owner must be a PoiActivity, or the cast throws after the adapter
                // has already been re-bound.
                val activity = (listener as CompositeCallback).owner as PoiActivity
                activity.scrollToFeedStart()
            }
        }
    }

    /**
     * Returns true only for a non-null marker whose non-null id differs from the selected one.
     * With "a" selected, a click on "b" selects "b" and returns true, while clicking "a" again
     * returns false and changes nothing.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        var result: Boolean
        val activity = this.target as MapV3Activity
        if (marker != null) {
            val id = marker.id
            if (id != null && id != activity.selectedMarkerId) {
                activity.selectMarker(id)
                result = true
            } else {
                result = false
            }
        } else {
            result = false
        }
        return result
    }
}
