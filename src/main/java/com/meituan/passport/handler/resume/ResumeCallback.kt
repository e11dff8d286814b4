/*
 * Bundles six callbacks in one class, and each interface method casts target to the type it needs,
 * so an instance works only for the callbacks matching its target. The paths cover error recovery
 * for passport requests, a verification error listener, picker results for the add-restaurant
 * page, toggling a like state and building an SMS-code login request. onResult logs the picker
 * outcome and then passes the list to another ResultCallback's onPicked, which may itself be an
 * instance of this class.
 */
package com.meituan.passport.handler.resume

import androidx.fragment.app.FragmentActivity
import com.meituan.passport.R
import com.meituan.passport.converter.ApiErrorListener
import com.meituan.passport.dialogs.WarningDialog
import com.meituan.passport.exception.ApiException
import com.meituan.passport.pojo.request.BaseParams
import com.meituan.passport.service.BaseLoginService
import com.meituan.passport.utils.ApiFactories
import com.meituan.passport.yoda.ClickHandler
import com.meituan.passport.yoda.YodaHelper
import com.sankuai.titans.widget.IMediaWidgetCallback
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.LikeOperation
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import rx.Observable
import rx.functions.Func1
import rx.functions.Func2

/**
 * Shared callback; the interface method that is invoked decides how [target] is used.
 */
class ResumeCallback(val target: Any) : Func1<Throwable, Observable<*>>,
    Func2<String, String, Observable<*>>, ApiErrorListener,
    IMediaWidgetCallback, LikeOperation.LikeCallback, MediaPicker.ResultCallback {

    override fun call(e: Throwable?): Observable<*> {
        val handler = target as BaseResumeHandler<*>
        // Only an ApiException with a live activity goes to resumeOnError; any other error, or one
        // arriving after the activity is gone, is re-emitted unchanged through Observable.error.
        if (e is ApiException) {
            val a: FragmentActivity? = handler.activityRef.get()
            if (a != null) {
                return handler.resumeOnError(e, a)
            }
        }
        return Observable.error<Any>(e)
    }

    override fun onError(error: ApiException, retryPassport: Boolean): Boolean {
        val session = target as YodaHelper.YodaSession
        val a = session.activityRef.get()
        // A missing or finishing activity returns true at once, before any dialog is built.
        if (a == null || a.isFinishing) {
            return true
        }
        // One specific error code is handled here: a warning dialog appears only when the monitor
        // flag is on, and false is returned either way.
        return if (error.code == 121066) {
            if (session.resumeHandler.monitorEnabled.value) {
                val b = WarningDialog.Builder.create()
                // ClickHandler with action 0 receives the dialog's button click.
                b.listener = ClickHandler(session, 0)
                b.title = a.getString(R.string.passport_please_call_kf)
                b.buttonText = a.getString(R.string.passport_call_kf)
                val dialog = b.build()
                dialog.show(a.getSupportFragmentManager(), "tips")
            }
            false
        } else {
            // Other codes go to the session callback, and the result is true when there is no
            // callback.
            session.callback?.onError(error) ?: true
        }
    }

    override fun onPicked(i: List<String>?) {
        val a = target as YumAddRestaurantActivity
        // A null or empty list is ignored, and only the first path is shown even if more were
        // picked.
        if (i == null || i.size == 0) {
            return
        }
        val path: String? = i[0]
        a.showPhoto(path!!)
    }

    override fun onResult2(success: Boolean) {
        val task = target as LikeTask
        if (!success) {
            return
        }
        // Vibration fires only when turning the like on, that is, while the current state is
        // disabled.
        if (!task.state.getValue().enabled) {
            VibrationHelper.vibrateLight()
        }
        // The new state flips enabled and moves mode by one: enabled with mode 5 becomes disabled
        // with 4, and disabled with 5 becomes enabled with 6.
        task.state.publish(
            LikeTask.LikeState(
                !task.state.getValue().enabled,
                task.state.getValue().mode + (if (task.state.getValue().enabled) -1 else 1)
            )
        )
    }

    override fun onResult(i: ArrayList<*>?, j: Int) {
        val callback = target as MediaPicker.ResultCallback
        LogHelper.log(
            "MediaPicker",
            StringBuilder("camera picker result: count=").append(MediaPicker.sizeOf(i)).append(", mediaSize=")
                .append(j).toString()
        )
        // The untyped picker list is passed on as a list of path strings, without checking its
        // elements.
        @Suppress("UNCHECKED_CAST")
        callback.onPicked(i as List<String>?)
    }

    override fun call(phone: String?, smsCode: String?): Observable<*> {
        val s = target as BaseLoginService<*, *>
        val api = ApiFactories.getAccountApi()
        // The service's request must be a BaseParams, otherwise the cast throws.
        val requestParams: Map<String, Any> = (s.request as BaseParams).buildParams()
        // The built params come first, then two empty strings, then the phone number and SMS code.
        return api.loginv7(requestParams, "", "", phone, smsCode)
    }
}
