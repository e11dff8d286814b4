/*
 * Adapts one target object to three unrelated callback interfaces, and the method the caller
 * invokes decides what target is cast to. These are a passport dialog for OAuth item selection, a
 * note detail fragment for login-state updates, or a feed service for paged history calls. Only
 * the use that matches the target's type works for an instance; the other methods throw
 * ClassCastException.
 */
package com.meituan.passport.dialogs

import com.meituan.passport.pojo.OAuthItem
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.meituan.passport.utils.OAuthIconBuilder
import com.meituan.passport.utils.OauthHelper
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.feed.FeedService
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import io.reactivex.functions.Consumer

/**
 * Shared callback; the interface method that is invoked decides how [target] is used.
 */
class OAuthItemCallback(val target: Any) :
    OAuthIconBuilder.OAuthItemListener, PagedRequestManager.CallProvider<IPagedResponse>, Consumer<OneKeyLoginController.LoginState> {
    override fun onItemSelected(item: OAuthItem) {
        val dialog = target as PassportDialog
        OauthHelper.startOauthLogin(dialog, item.type, item.name)
    }

    override fun accept(state: OneKeyLoginController.LoginState) {
        val f = target as NoteDetailFragment
        f.onLoginState(state)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCall(param: Map<String, String>?): Call<IPagedResponse> {
        val service = target as FeedService
        // The history call is widened to the paged response type by an unchecked cast, so it is
        // not checked when the call is created.
        return (service.getHistoryFeedList(param)) as Call<IPagedResponse>
    }
}
