/*
 * Routes four unrelated callbacks through one object that casts target to a different receiver in
 * each method, so an instance works only for the interface its creator used it as, and any other
 * call fails at the cast. verify repeats a China Mobile one-key login from the service's
 * OperatorLoginRequest, onResult records a successful wish, accept pushes a follow status into the
 * profile header, and createCall supplies the paged album search call.
 */
package com.meituan.passport.onekeylogin.service

import com.meituan.passport.handler.resume.CallbackResumeHandler
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest
import com.meituan.passport.pojo.User
import com.meituan.passport.utils.ApiFactories
import com.meituan.passport.utils.ObservableUtils
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.operation.WishOperation
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.search.SearchResultAlbumFragment
import io.reactivex.functions.Consumer
import rx.Observable
import rx.functions.Func2

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class OneKeyLoginAdapter(@JvmField val target: Any?) : CallbackResumeHandler.YodaVerifier<User>, WishOperation.WishCallback,
    Consumer<Any?>, PagedRequestManager.CallProvider<IPagedResponse> {

    /**
     * Valid only when target is a ChinaMobileLoginService. The three strings go to the request
     * unchanged and in order.
     */
    override fun verify(first: String?, second: String?, third: String?): Observable<User> {
        val service = target as ChinaMobileLoginService
        // The login of LoginBranchFunc type 0 again, with the three strings in its trailing fields.
        return ObservableUtils.combineLatestFlatMap(Func2<String, String, Observable<User>> { fingerprint, uuid ->
            val request = service.request as OperatorLoginRequest
            // The helper's second lambda argument (uuid) goes before its first (fingerprint), and
            // phone number and login token are read from the request each time the lambda runs.
            ApiFactories.getUserApi().chinamobileLogin(request.phoneNumber.getValue(), uuid, fingerprint,
                request.loginToken.getValue(), first, second, third, request.buildParams())
        })
    }

    /**
     * A false result does nothing. On success it vibrates, marks the primary task true and raises
     * the count by one, so 3 becomes 4; a null or non-Int count throws at the cast.
     */
    override fun onResult(success: Boolean) {
        val controller = target as OneKeyLoginController
        if (success) {
            VibrationHelper.vibrateDefault()
            controller.primaryTask.state.update(true)
            val stats = controller.countState
            val count = stats.state.getValue() as Int
            stats.state.update(count + 1)
        }
    }

    override fun accept(value: Any?) {
        val fragment = target as MeFragment
        val status = value as FollowStatusType
        // If mainAdapter or headerHolder is null, the status is dropped without error.
        fragment.mainAdapter?.headerHolder?.updateFollowState(status.value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(map: Map<String, String>?): Call<IPagedResponse> {
        // A null map throws at the !!, and the service's call is cast unchecked to the paged
        // response type.
        return ((target as SearchResultAlbumFragment).searchService.searchAlbumList(map!!)) as Call<IPagedResponse>
    }
}
