package com.meituan.passport

import com.meituan.android.yoda.widget.tool.MultiTaskRunnable
import com.meituan.passport.clickaction.ClickActionParamProvider
import com.meituan.passport.pojo.request.AccountRequest
import com.meituan.passport.service.VerifyLoginService
import com.meituan.passport.utils.ApiFactories
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.operation.WishOperation
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.poi.PoiContentAdapter
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import io.reactivex.functions.Consumer
import rx.functions.Func2

// One callback object for several interfaces; `owner` is the object the invoked callback works on.
class CompositeCallback(
    val owner: Any
) : ClickActionParamProvider<Any?>, Func2<Any?, Any?, Any?>, WishOperation.WishCallback, Consumer<Any?>, PoiContentAdapter.OnPoiInfoListener, MediaPicker.PickerCallback {

    /**
     * Here `owner` must be the poi id String. The result is only logged.
     */
    override fun onResult(success: Boolean) {
        val poiId = owner as String
        LogHelper.log(
            "H5ShareReceiver",
            "[H5ShareReceiver] H5 移除想去" + (if (success) "成功" else "失败") + ": poiId=" + poiId
        )
    }

    /**
     * The event is dropped while the card has no item.
     */
    override fun accept(event: Any?) {
        val holder = owner as ReviewCardView
        val loginState = event as OneKeyLoginController.LoginState
        val pinState = holder.item
        if (pinState != null) {
            pinState.wished = loginState.active
            val selected = holder.pendingLiked
            // The change animates only when a previous value exists and differs from the new
            // one. For example, last true and new false animates, and no previous value does not.
            holder.updateWish(loginState.active, pinState.visited, pinState.visitedCountText,
                pinState.showsStatusAccessory, selected != null && selected != loginState.active)
            // The value is stored for the next event's comparison.
            holder.pendingLiked = loginState.active
            return
        }
    }

    fun uploadAlbumImages(paths: List<Any>?, selected: List<Any>?, filters: List<Any>?) {
        val fragment = owner as NoteEditFragment
        // A null or empty path list is logged and nothing is posted.
        if (paths == null || paths.isEmpty()) {
            LogHelper.log("NoteEditFragment", "user added album images is null")
            return
        }
        ThreadUtil.postToMainThread(
            MultiTaskRunnable(paths, fragment, selected, filters, 1)
        )
    }

    /**
     * `owner` must be a VerifyLoginService whose request is an AccountRequest. sessionId becomes
     * the ticket.
     */
    override fun call(sessionId: Any?, verifyData: Any?): Any? {
        val service = owner as VerifyLoginService
        val ticket = sessionId as String?
        verifyData as String?
        return ApiFactories.getAccountApi().verifyLogin(
            (service.request as AccountRequest).getCountryCode(),
            (service.request as AccountRequest).username.getValue(),
            (service.request as AccountRequest).password.getValue(),
            (service.request as AccountRequest).code.getValue(),
            ticket
        )
    }

    /**
     * Here `owner` must be a CodeLoginPageState, or the cast throws.
     */
    override fun getParam(): Any? {
        return (owner as CodeLoginPageState).delegate.param
    }
}
