/*
 * Serves as four different callbacks over one target object: a request builder chosen by action, a
 * paged call provider, a resume action and a fragment callback. The request builder either fetches
 * page data for a page name, or does a carrier login from an OperatorLoginRequest's phone number
 * and token. The other methods ignore action and cast target to an activity, an observable or a
 * throwable. Each method works only when target has the type that method expects.
 */
package com.meituan.passport.handler.resume

import android.util.Log
import androidx.fragment.app.Fragment
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest
import com.meituan.passport.service.BaseLoginService
import com.meituan.passport.utils.ApiFactories
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowActivity
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowService
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowServiceProvider
import rx.Observable
import rx.functions.Func2

/**
 * Shared callback; [action] selects the request built in [call], the other interface methods use [target] directly.
 */
class ResumeRequestHandler(val target: Any, val action: Int) :
    Func2<String, String, Observable<*>>, ResumeHandler.ResumeAction<Any?>, ThreadUtil.FragmentCallback<Fragment>,
    PagedRequestManager.CallProvider<IPagedResponse> {

    /**
     * Action 0 treats target as a page name. Any other value treats it as a login service whose
     * request must be an OperatorLoginRequest. chinamobileLogin receives interceptUrl before urlQuery.
     */
    override fun call(urlQuery: String?, interceptUrl: String?): Observable<*> {
        return when (action) {
            0 -> {
                val page = target as String
                val api = ApiFactories.getVerifyApi()
                api.getPageData(page, urlQuery, interceptUrl)
            }
            else -> {
                val s = target as BaseLoginService<*, *>
                val api = ApiFactories.getUserApi()
                // The request is cast three times: the phone number and login token are read from
                // its value holders, and its built params go last, after three empty strings.
                api.chinamobileLogin(
                    (s.request as OperatorLoginRequest).phoneNumber.getValue(),
                    interceptUrl,
                    urlQuery,
                    (s.request as OperatorLoginRequest).loginToken.getValue(),
                    "",
                    "",
                    "",
                    (s.request as OperatorLoginRequest).buildParams()
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(params: Map<String, String>?): Call<IPagedResponse> {
        // target is the RecommendFollowActivity; its service comes from the same provider.
        target as RecommendFollowActivity
        val service = RecommendFollowServiceProvider.INSTANCE.invoke() as RecommendFollowService
        // params must be non-null, because the !! throws on null before the service is called.
        return (service.getRecommendFollowUsers(params!!)) as Call<IPagedResponse>
    }

    @Suppress("UNCHECKED_CAST")
    override fun createObservable(processId: String?, resumeKey: String?): Observable<Any?> {
        // The stored observable is returned as it is, and processId and resumeKey are not used.
        return target as Observable<Any?>
    }

    override fun onFragment(fragment: Fragment) {
        // The cast to Throwable? accepts null, so a target with no error does not throw here.
        val error = target as Throwable?
        val meFragment = fragment as MeFragment
        // A null target means nothing is logged; otherwise the message and stack trace go to the
        // error log under the MeFragment tag.
        if (error != null) {
            Log.e(
                "MeFragment",
                "onResume刷新用户信息和专辑数据失败: " + error.message,
                error
            )
        }
    }
}
