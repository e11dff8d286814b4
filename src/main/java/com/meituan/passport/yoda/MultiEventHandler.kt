/*
 * Routes several callback interfaces to one target object, casting it to the type each callback
 * needs. Only accept reads kind: 2 sends a follow status to an album item, and any other value
 * drives a want-to-go panel.
 */
package com.meituan.passport.yoda

import android.util.Log
import androidx.fragment.app.Fragment

import com.meituan.passport.converter.ApiErrorListener
import com.meituan.passport.exception.ApiException
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.ui.LoadMoreView
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.operation.WishStateHolder
import com.fenrevik.aiyum.operation.WishOperation
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.map.component.WantToGoPanel

import io.reactivex.functions.Consumer

class MultiEventHandler(val target: Any, val kind: Int) : ApiErrorListener,
    WishOperation.WishCallback,
    Consumer<Any?>, ThreadUtil.FragmentCallback<Fragment>,
    LoadMoreView.RetryListener {

    override fun accept(p: Any?) {
        when (kind) {
            2 -> (target as AlbumItemView).setFollowStatus(p as FollowStatusType)
            else -> {
                val panel = target as WantToGoPanel
                // The panel and its optional listener both receive loginState.active; the listener
                // is called only if it is set.
                val loginState = p as OneKeyLoginController.LoginState
                panel.setWantToGoState(loginState.active)
                panel.onWishStatusChangedListener?.invoke(loginState.active)
            }
        }
    }

    override fun onFragment(fragment: Fragment) {
        // The fragment argument is unused; target is the caught exception, logged as both message
        // and throwable.
        Log.e(
            "MeFragment",
            "onResume处理数据失败: " + (target as Exception).message,
            target
        )
    }

    override fun onResult(success: Boolean) {
        // A failed result leaves the holder's state untouched.
        if (success) {
            (target as WishStateHolder).state.update(false)
        }
    }

    override fun onRetry() {
        (target as () -> Unit).invoke()
    }

    override fun onError(apiException: ApiException, ignored: Boolean): Boolean {
        // The ignored flag is not consulted; the result is whatever the dispatcher's handler
        // returns.
        return (target as YodaHelper.ErrorDispatcher).handler.handleError(apiException)
    }
}
