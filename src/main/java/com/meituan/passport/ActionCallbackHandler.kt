/*
 * Adapts one stored target object to many unrelated callback interfaces, so one class can serve
 * login events, click-action parameters, paged search calls, input checks, cache cleanup, login
 * confirmation, error toasts and the privacy choice. Each override casts target to the type it
 * needs, and nothing else is shared between them. An instance therefore only works for the
 * interface whose cast matches the object passed to its constructor. Any other callback on that
 * instance fails with a ClassCastException.
 */
package com.meituan.passport

import android.text.Editable
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.meituan.android.aurora.AuroraTaskRunner
import com.meituan.passport.clickaction.ClickActionParamProvider
import com.meituan.passport.clickaction.ClickActionValue
import com.meituan.passport.oauthlogin.model.OAuthCredential
import com.meituan.passport.pojo.User
import com.meituan.passport.pojo.request.DeviceParams
import com.meituan.passport.pojo.request.WrappedParams
import com.meituan.passport.service.ConfirmRequestService
import com.meituan.passport.view.PassportEditText
import com.meituan.passport.view.InputMobileView
import com.sankuai.eh.component.service.tools.EHLog
import com.sankuai.eh.component.service.utils.thread.ThreadDispatcher
import com.sankuai.eh.component.web.chain.ConditionCache
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.app.EntryActivity
import com.fenrevik.aiyum.app.MainApplication
import com.fenrevik.aiyum.feature.privacy.PrivacyAgreementDialog
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.search.SearchResultPoiFragment
import com.fenrevik.aiyum.page.search.SearchService

import rx.Observable
import rx.Subscriber
import rx.functions.Action1
import rx.functions.Func1

class ActionCallbackHandler(
    private val target: Any?
) : Action1<UserCenter.LoginEvent>, ClickActionParamProvider<Any?>, Func1<Int, Any?>,
    PagedRequestManager.CallProvider<IPagedResponse>, PassportEditText.InputValidator, ThreadDispatcher.Task,
    PrivacyAgreementDialog.AgreementListener, ThreadUtil.FragmentCallback<Fragment> {

    /**
     * Forwards each login event unchanged to the target's onNext, so UserCenter can feed its
     * events into an Rx subscriber through this Action1.
     */
    override fun call(s: UserCenter.LoginEvent?) {
        @Suppress("UNCHECKED_CAST")
        (target as Subscriber<in UserCenter.LoginEvent?>).onNext(s)
    }

    /**
     * The credential may be null; it is wrapped as a ClickActionValue and then as WrappedParams
     * for the click action.
     */
    override fun getParam(): Any? {
        return WrappedParams(ClickActionValue(target as OAuthCredential?))
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(params: Map<String, String>?): Call<IPagedResponse> {
        // Builds each page request from the fragment's search service; params!! throws if the
        // pager passes null, and the casts only retype the returned Call.
        val service: SearchService =
            (target as SearchResultPoiFragment).searchService
        return (service.searchPoiListV2(params!!) as com.sankuai.meituan.retrofit2.Call<Any>?) as Call<IPagedResponse>
    }

    override fun checkMinLength(text: Editable): Boolean {
        val inputView = target as InputMobileView
        // Spaces are stripped before counting, so "138 0013 8000" counts as 11 characters; the
        // result is true once that count reaches the phone rule's minimum.
        val str = text.toString().replace(" ", "")
        return inputView.phoneRule.minLength() <=
                str.length
    }

    /**
     * Blocks the dispatcher thread for 10 seconds before acting on the cache entry named by the
     * target key.
     */
    override fun execute() {
        val key = target as String?

        try {
            // A cached condition lives for 10 seconds, then it is released or dropped
            Thread.sleep(10000L)
            val jsonObject = ConditionCache.conditions[key] as JsonObject?
            if (jsonObject?.has("condition") ?: false) {
                ConditionCache.release(key, jsonObject)
            } else {
                ConditionCache.conditions.remove(key)
            }
        } catch (e: InterruptedException) {
            // If the sleep is interrupted, the error is logged and the entry stays in the cache
            // untouched.
            EHLog.error(e)
        }
    }

    override fun call(integer: Int?): Any? {
        val service = target as ConfirmRequestService
        val deviceParams = service.params as DeviceParams
        // A null integer throws at !!. The confirm value is added to the device params before the
        // login is sent again.
        deviceParams.addParam(
            "confirm",
            ClickActionValue(integer!!.toString())
        )
        // The confirmed login reports to the service's own callback, so the resumed chain ends
        // without a user of its own.
        return Observable.defer {
            // Because defer runs its block only on subscription, each subscriber re-sends the
            // request once.
            service.execute()
            Observable.empty<User>()
        }
    }

    override fun onFragment(fragment: Fragment) {
        val exception = target as Exception
        val homeFragment = fragment as HomeFeedFragment
        val msg = "数据处理失败: " + exception.message
        // A detached fragment has no context, so the toast is skipped rather than built without
        // one.
        if (homeFragment.context != null) {
            Toast.makeText(
                homeFragment.context,
                msg,
                Toast.LENGTH_LONG
            ).show()
        }
    }


    override fun onPrivacyAgreed(agreed: Boolean) {
        val activity = target as EntryActivity
        // The choice is saved before branching, so a refusal is stored as false just as an
        // agreement is stored as true.
        activity.privacyHelper.prefs.edit().putBoolean("has_agree_privacy", agreed).apply()
        if (agreed) {
            // Continue with initialization
            MainApplication.initMarkTasks()
            // The task groups run in this order, -2 then -1, before the process services start and
            // the activity continues.
            AuroraTaskRunner.instance.runTasks(-2)
            AuroraTaskRunner.instance.runTasks(-1)
            (activity.application as MainApplication).initProcessServices()
            activity.proceedAfterPrivacy()
        } else {
            // Declining closes the entry activity and skips all initialization.
            activity.finish()
        }
    }
}
