/*
 * Turns a backend taste-test status into one navigation step. launch sends the status query with
 * source OTHER on the IO dispatcher, then, back on the main dispatcher, hands the result to
 * navigate. navigate either starts TasteLoadingActivity, runs onDone, or opens the test URL. A
 * null response or any exception from the query shows a short "try later" toast instead, so
 * navigate is reached from launch only with a non-null status.
 */
package com.fenrevik.aiyum.feature.taste

import android.app.Activity
import android.content.Intent
import com.fenrevik.aiyum.data.taste.TasteTestStatusDTO
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.operation.TasteTestClient
import com.fenrevik.aiyum.page.taste.TasteLoadingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 口味测试入口工具类（后端状态驱动）
 *
 * 核心逻辑：查询后端测试状态，据此决定跳转。
 */
object TasteTestNavigator {

    /**
     * 根据后端返回的测试状态执行对应操作
     *
     * - testing  → 跳转 TasteLoadingActivity
     * - done     → 直接执行 onDone 回调
     * - ready    → 打开 testUrl
     */
    fun navigate(
        activity: Activity?,
        source: TasteEntrySource,
        status: TasteTestStatusDTO,
        onDone: Runnable?
    ) {
        // A null status string ends the call silently, and any value other than the three below
        // matches no branch, so nothing happens.
        val testStatus = status.status ?: return
        when (testStatus) {
            "testing" -> {
                val intent = Intent(activity, TasteLoadingActivity::class.java)
                // The loading page receives the entry source's value under the "source" extra.
                intent.putExtra("source", source.value)
                activity!!.startActivity(intent)
            }
            "done" -> {
                onDone?.run()
            }
            "ready" -> {
                // A ready status that carries no testUrl does nothing.
                val url = status.testUrl ?: return
                YumPortal.openUrl(activity, url)
            }
        }
    }

    /**
     * 自动触发口味测试
     * 内部创建 Dispatchers.Main 协程，在 IO 线程查询测试状态后执行对应操作，失败时提示稍后再试
     */
    fun launch(activity: Activity?, onDone: Runnable?) {
        val source = TasteEntrySource.OTHER
        // A new scope is built on each call on the main dispatcher, so navigate and the toasts run
        // on the main thread and only the request itself runs on an IO thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val status = withContext(Dispatchers.IO) {
                    TasteTestClient.service.getTasteStatus(source.value).awaitCall()
                }
                if (status != null) {
                    navigate(activity, source, status, onDone)
                } else {
                    ToastHelper.showShortToast(activity, "稍后再试")
                }
            } catch (e: Exception) {
                ToastHelper.showShortToast(activity, "稍后再试")
            }
        }
    }
}
