/*
 * Adapts one target object to several callback interfaces, and the interface method that is called
 * decides how target is cast. The two-string call builds a login call through the user API from a
 * login service's pending request. The one-argument call forwards a value to a Subscriber's
 * onNext. The hometown listener submits the choice to an EditInfoView, and createCall picks a
 * paged list request by mode.
 */
package com.meituan.passport.converter

import com.meituan.passport.onekeylogin.model.OperatorLoginRequest
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.meituan.passport.onekeylogin.service.ChinaTelecomLoginService
import com.meituan.passport.utils.ApiFactories
import com.sankuai.android.share.common.ShareDialogFragment
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.data.HometownDTO
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.edituserinfo.EditInfoView
import com.fenrevik.aiyum.page.edituserinfo.HometownSelectView
import com.fenrevik.aiyum.page.me.MeService
import com.fenrevik.aiyum.page.search.SearchResultUserFragment
import rx.Subscriber
import rx.functions.Action1
import rx.functions.Func2

class RequestCallbackAdapter : Action1<Any?>, Func2<String, String, Any>,
    ShareDialogFragment.ShareDialogHost,
    HometownSelectView.OnHometownSelectedListener, PagedRequestManager.CallProvider<IPagedResponse> {
    val target: Any
    /**
     * Only createCall reads mode, and the other methods ignore it; FollowStatusSubscriber uses a
     * mode 0 instance as its onNext action.
     */
    val mode: Int

    constructor(target: Any, mode: Int) {
        this.target = target
        this.mode = mode
    }

    
    override fun call(str: String, str2: String): Any {
        val service = target as ChinaTelecomLoginService
        val request = service.request as OperatorLoginRequest
        val retrofitApi = ApiFactories.getUserApi()
        // The second string goes in the argument position before the first, and the phone number
        // and login token come from the service's current request.
        return retrofitApi.chinatelecomLogin(
            request.phoneNumber.getValue(),
            str2,
            str,
            request.loginToken.getValue(),
            "",
            "",
            "",
            ApiFactories.getExtraParams()
        )
    }

    override fun onHometownSelected(hometownDTO: HometownDTO) {
        EditInfoView.submitHometown(target as EditInfoView, hometownDTO)
    }

    override fun call(obj: Any?) {
        (target as Subscriber<Any?>).onNext(obj)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(map: Map<String, String>?): Call<IPagedResponse> {
        when (mode) {
            4 -> {
                val meService = target as MeService
                return (meService.getPoiList(map)) as Call<IPagedResponse>
            }

            else -> {
                val searchService = (target as SearchResultUserFragment).searchService
                // Any mode other than 4 needs a non-null map here and throws NullPointerException
                // without one, while mode 4 passes the map on as given.
                return (searchService.searchUserList(map!!)) as Call<IPagedResponse>
            }
        }
    }
}
