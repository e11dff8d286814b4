package com.meituan.passport.onekeylogin.service

import com.meituan.passport.handler.resume.CallbackResumeHandler
import com.fenrevik.aiyum.foundation.network.IPagedResponse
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

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class OneKeyLoginAdapter(@JvmField val target: Any?) : CallbackResumeHandler.YodaVerifier, WishOperation.WishCallback,
    Consumer<Any?>, PagedRequestManager.CallProvider<IPagedResponse> {

    /**
     * Valid only when target is a ChinaMobileLoginService3. The three strings go to the request
     * unchanged and in order.
     */
    override fun verify(first: String, second: String, third: String): Observable<*> {
        val service = target as ChinaMobileLoginService3
        return ObservableUtils.wrap(ChinaMobileLoginRequest(service, first, second, third))
    }

    override fun onResult(success: Boolean) {
        val controller = target as OneKeyLoginController
        // A failed wish leaves the wished flag and the count untouched, and does not vibrate.
        if (success) {
            VibrationHelper.vibrateDefault()
            controller.wishState.wished.set(true)
            val stats = controller.wishStats
            // The stored count must be an Int or this cast throws. For example, 4 becomes 5.
            val count = stats.count.get() as Int
            stats.count.set(count + 1)
        }
    }

    override fun accept(value: Any?) {
        val fragment = target as MeFragment
        val status = value as FollowStatusType
        // If the header or its follow button is null, the update is dropped without error.
        fragment.mainAdapter?.headerHolder?.updateFollowState(status.value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(map: Map<String, String>?): Call<IPagedResponse> {
        return ((target as SearchResultAlbumFragment).searchService.searchAlbumList(map)) as Call<IPagedResponse>
    }
}
