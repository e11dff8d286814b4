package com.meituan.passport

import com.meituan.android.yoda.widget.tool.MultiTaskRunnable
import com.meituan.passport.clickaction.ClickActionListener2
import com.meituan.passport.pojo.request.AccountRequest
import com.meituan.passport.service.VerifyLoginService
import com.meituan.passport.utils.ApiFactories
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.WishEvents
import com.fenrevik.aiyum.operation.WishOperation
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.poi.PoiContentAdapter
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import io.reactivex.functions.Consumer
import rx.functions.Func2

// One callback object for several interfaces; `owner` is the object the invoked callback works on.
class CompositeCallback(
    val owner: Any
) : ClickActionListener2<Any?>, Func2<Any?, Any?, Any?>, WishOperation.WishCallback, Consumer<Any?>, PoiContentAdapter.OnPoiInfoListener, MediaPicker.PickerCallback {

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
     * The event is dropped while the holder has no pin state.
     */
    override fun accept(event: Any?) {
        val holder = owner as ImageLoadHolder
        val loginState = event as WishEvents.LoginState
        val pinState = holder.pinState
        if (pinState != null) {
            pinState.selfWished = loginState.enabled
            val selected = holder.lastSelected
            // applyChange gets true only when a previous value exists and differs from the new
            // one. For example, last true and new false gives true, and no previous value gives
            // false.
            holder.applyChange(selected != null && selected != loginState.enabled)
            // The value is stored for the next event's comparison.
            holder.lastSelected = loginState.enabled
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
     * Here `owner` must be a PassportConfig2, or the cast throws.
     */
    override fun getParam(): Any? {
        return (owner as PassportConfig2).delegate.param
    }
}
