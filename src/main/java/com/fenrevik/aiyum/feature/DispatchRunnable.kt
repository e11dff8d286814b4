/*
 * Runs one of three unrelated jobs chosen by taskType, casting target and argument to the types
 * that job needs. A target or argument of the wrong type throws ClassCastException when run. Value
 * 0 shows a login dialog on an activity held weakly. Value 1 starts a Loader. Every other value
 * puts a place card into its starting state for a map pin.
 */
package com.fenrevik.aiyum.feature

import android.app.Activity
import android.view.View
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.map.model.MapPinState
import java.lang.ref.WeakReference

class DispatchRunnable(
    val target: Any,
    val argument: Any,
    val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            // The activity is re-read from the weak reference and checked for finishing, destroyed
            // or missing window, since it may have gone away before this runs.
            0 -> (target as AccountManager).let {
                val ref = argument as WeakReference<*>
                val currentActivity = ref.get() as Activity?

                if (currentActivity != null &&
                    !currentActivity.isFinishing &&
                    !currentActivity.isDestroyed &&
                    currentActivity.window != null
                ) {
                    try {
                        com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogHandler.getInstance()
                            .showOperatorLoginDialog(
                                currentActivity,
                                OneKeyLoginCallback(it, ref)
                            )
                    } catch (e: RuntimeException) {
                        LogHelper.log("YumAccount", "展示一键登录弹窗失败: ${e.message}")
                        // If showing the dialog throws, the activity is checked again and the
                        // regular login is started instead.
                        if (ThreadUtil.isActivityAlive(ref.get() as Activity?)) {
                            it.startLogin()
                        }
                    }
                } else {
                    LogHelper.log("YumAccount", "一键登录宿主页面已不可用，取消本次登录弹窗请求")
                }
            }
            1 -> {
                val fetcher = target as androidx.loader.content.Loader<Any?>

                val listener = argument as androidx.loader.content.Loader.OnLoadCompleteListener<Any?>

                // 注册监听后开始加载
                fetcher.registerListener(0, listener)
                // The listener is registered with id 0 before loading starts, so a result
                // delivered by startLoading has a listener to reach.
                fetcher.startLoading()
            }
            else -> (target as AlbumMapController).let {
                val pin = argument as MapPinState
                it.placeCard.bindPin(pin)
                it.placeCard.visibility = View.VISIBLE
                // The card ends up visible but fully transparent and shifted down by its own
                // height. If it has not been laid out yet, height is 0 and no shift is applied.
                it.placeCard.translationY = it.placeCard.height.toFloat()
                it.placeCard.alpha = 0f
            }
        }
    }
}
