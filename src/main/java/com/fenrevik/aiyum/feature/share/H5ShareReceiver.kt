/*
 * Receives in-app broadcasts from web pages that ask to share content or to add or remove a
 * wish-list entry, and turns them into ShareManager or WishOperation calls. Both actions carry a
 * JSON string in the "data" extra. Bad input is logged, and for sharing it is also shown as a
 * toast. As activity lifecycle callbacks, the object weakly tracks the last resumed Activity,
 * because sharing needs an Activity while the broadcast only supplies a receiver context.
 * registerReceiver builds a new receiver on each call and stores it for unregisterShareReceiver to
 * remove.
 */
package com.fenrevik.aiyum.feature.share

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.operation.WishOperation
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * H5 分享广播接收器
 *
 * 用于接收来自 H5 的分享 / 想去请求，并触发原生分享或想去操作
 */
@SuppressLint("StaticFieldLeak")
internal object H5ShareReceiver
    : Application.ActivityLifecycleCallbacks {

    private const val TAG = "H5ShareReceiver"

    val initLock = Any()

    @Volatile
    var initialized = false
    // Holds only the latest registered receiver. Registering twice overwrites the first one, and
    // only the stored one can later be unregistered.
    private var shareReceiver: BroadcastReceiver? = null

    // @Volatile makes writes from the lifecycle callbacks visible to readers on any thread. The
    // WeakReference lets a finished Activity be garbage collected.
    @Volatile
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * 设置当前 Activity（用于分享时获取 Activity context）
     */
    fun setCurrentActivity(activity: Activity?) {
        currentActivity = if (activity != null) WeakReference(activity) else null
    }

    /**
     * 获取当前 Activity
     */
    fun getCurrentActivity(): Activity? {
        // Returns null when nothing is stored or when the Activity has already been collected.
        return currentActivity?.get()
    }

    /**
     * 注册广播接收器
     *
     * @param context 上下文
     * @return 是否注册成功
     */
    fun registerReceiver(context: Context): Boolean {
        // 定义意图过滤器
        val filter = IntentFilter()
        // One receiver handles both actions, and these strings must match what the sender
        // broadcasts.
        filter.addAction("iyum.share.h5")
        filter.addAction("iyum.addWish.h5")

        // 创建广播接收器
        val newReceiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context?, intent: Intent?) {
                LogHelper.log(TAG, "[H5ShareReceiver] 收到广播")
                if (receiverContext == null || intent == null) {
                    LogHelper.log(TAG, "[H5ShareReceiver] context 或 intent 为空")
                    return
                }

                when (intent.action) {
                    "iyum.addWish.h5" -> {
                        handleHotpotH5BusAction(intent)
                    }
                    "iyum.share.h5" -> {
                        // data 中恢复 url、title、content、imageUrl
                        val dataJson = intent.getStringExtra("data")
                        // A missing data extra gets a toast through the receiver context, because
                        // no Activity is needed for that.
                        if (dataJson.isNullOrEmpty()) {
                            LogHelper.log(TAG, "[H5ShareReceiver] H5 分享缺少 data 参数")
                            showToast(receiverContext, "H5 分享参数错误：缺少 data")
                            return
                        }
                        try {
                            val json = JSONObject(dataJson)
                            // optString returns an empty string for an absent key, so a missing
                            // url is caught below. title, content and imageUrl may be empty and
                            // are passed through unchanged.
                            val url = json.optString("url")
                            val title = json.optString("title")
                            val content = json.optString("content")
                            val imageUrl = json.optString("imageUrl")


                            LogHelper.log(TAG, "[H5ShareReceiver] 解析到的分享参数: url=$url, title=$title, content=$content, imageUrl=$imageUrl")

                            if (url.isNullOrEmpty()) {
                                LogHelper.log(TAG, "[H5ShareReceiver] H5 分享缺少 url 参数")
                                showToast(receiverContext, "H5 分享参数错误：缺少 url")
                                return
                            }

                            // 使用保存的 Activity 作为分享的 context
                            val activityContext = getCurrentActivity()
                            // The tracked Activity must exist and be neither finishing nor
                            // destroyed. Otherwise the share is dropped with a log line and no
                            // toast.
                            if (activityContext != null && !activityContext.isFinishing && !activityContext.isDestroyed) {
                                // 触发原生分享
                                ShareManager.getInstance().shareH5Content(
                                    activityContext,
                                    url,
                                    title,
                                    content,
                                    imageUrl
                                )
                            } else {
                                LogHelper.log(TAG, "[H5ShareReceiver] 没有可用的 Activity 或 Activity 已销毁")
                            }
                        } catch (e: Exception) {
                            // Catches a JSONException from a malformed data string as well as
                            // anything thrown by shareH5Content.
                            LogHelper.log(TAG, "[H5ShareReceiver] 解析 H5 分享参数失败: ${e.message}")
                            showToast(receiverContext, "H5 分享参数解析异常")
                        }
                    }

                    else -> {
                        LogHelper.log(TAG, "[H5ShareReceiver] 不支持的 action: ${intent.action}")
                    }
                }
            }
        }

        // On API 33+ the platform overload accepts the not-exported flag directly; older versions
        // pass the same flag through ContextCompat. Not exported means other apps cannot deliver
        // these actions to this receiver.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(newReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                ContextCompat.registerReceiver(context, newReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            }
            // The receiver is stored only after registration succeeds, so a failed attempt leaves
            // the previous receiver in place.
            shareReceiver = newReceiver
            LogHelper.log(
                TAG,
                "[H5ShareReceiver] 广播接收器注册成功, " +
                        "actions=iyum.share.h5,iyum.addWish.h5, " +
                        "process=${Application.getProcessName()}"
            )
            true
        } catch (e: Exception) {
            LogHelper.log(TAG, "[H5ShareReceiver] 广播接收器注册失败: ${e.message}")
            // A registration failure is reported through the return value rather than thrown.
            false
        }
    }

    /**
     * 处理 H5 发来的想去/取消想去请求
     * 期望 data 格式：
     * ```json
     * {
     *   "poiId": "123",
     *   "fromType": "555",
     *   "type": "add" // or "remove"
     * }
     * ```
     */
    private fun handleHotpotH5BusAction(intent: Intent) {
        val dataJson = intent.getStringExtra("data")
        if (dataJson.isNullOrEmpty()) {
            LogHelper.log(TAG, "[H5ShareReceiver] H5 想去缺少 data 参数")
            return
        } else {
            LogHelper.log(TAG, "[H5ShareReceiver] H5 想去缺少 data 参数")
        }

        try {
            val json = JSONObject(dataJson)
            // poiId is trimmed, fromType must parse as an Int, and type is lowercased so "ADD"
            // matches "add". For example, fromType "abc" gives null and stops here.
            val poiId = json.optString("poiId").trim()
            val fromTypeCode = json.optString("fromType").toIntOrNull()
            // 兼容大小写，支持 add / remove
            val type = json.optString("type").lowercase()
            if (poiId.isEmpty() || fromTypeCode == null || type.isEmpty()) {
                LogHelper.log(TAG, "[H5ShareReceiver] H5 想去参数不完整")
                return
            }

            // 将 H5 传来的 fromType 数字映射为想去来源类型
            val fromType = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8).firstOrNull { code ->
                code == fromTypeCode
            } ?: run {
                // firstOrNull returns the code itself when it is one of 1 to 8, so fromType equals
                // fromTypeCode. Any other value, such as 555 from the documented example, is
                // logged and dropped.
                LogHelper.log(TAG, "[H5ShareReceiver] H5 想去 fromType 不支持: $fromTypeCode")
                return
            }

            // 添加/取消想去
            if (type == "add") {
                WishOperation.addToWishList(
                    poiId,
                    null,
                    fromType,
                    null,
                    com.meituan.passport.onekeylogin.service.LoginBranchFunc(poiId, 2)
                )
            } else if (type == "remove") {
                // The third argument is false only when fromType is 8; for example, fromType 3
                // passes true.
                WishOperation.removeFromWishList(
                    poiId,
                    null,
                    fromType != 8,
                    com.meituan.passport.CompositeCallback(poiId)
                )
            } else {
                // Any other type, such as "toggle", is logged and ignored.
                LogHelper.log(TAG, "[H5ShareReceiver] H5 想去 type 不支持: $type")
            }
        } catch (e: Exception) {
            // Only malformed JSON lands here, because optString and toIntOrNull do not throw on
            // missing or bad values.
            LogHelper.log(TAG, "[H5ShareReceiver] 解析 H5 想去参数失败: ${e.message}")
        }
    }

    /**
     * 显示 Toast 提示
     */
    fun showToast(context: Context?, message: String) {
        if (context == null) return
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise. A non-Activity context shows the toast directly, so that branch relies on
        // being called from a Looper thread, such as the receiver's main-thread onReceive.
        try {
            // 确保在主线程中显示 Toast
            if (context is Activity) {
                context.runOnUiThread {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            LogHelper.log(TAG, "[H5ShareReceiver] 显示 Toast 失败: ${e.message}")
        }
    }

    /**
     * 注销接收器
     */
    fun unregisterShareReceiver(context: Context) {
        try {
            shareReceiver?.let {
                context.unregisterReceiver(it)
                LogHelper.log(TAG, "[H5ShareReceiver] 广播接收器注销成功")
            }
        } catch (e: Exception) {
            LogHelper.log(TAG, "[H5ShareReceiver] 广播接收器注销失败: ${e.message}")
        }
        // shareReceiver is cleared even when unregistering throws, for example when it was
        // registered on a different context or was already removed.
        shareReceiver = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 不处理
    }

    override fun onActivityStarted(activity: Activity) {
        // 不处理
    }

    // Each resume replaces the stored Activity, so the most recently resumed Activity is the one
    // used for sharing.
    override fun onActivityResumed(activity: Activity) {
        // 保存当前 Activity
        setCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // 不处理
    }

    // A new Activity resumes before the previous one stops. This identity check keeps the newer
    // reference when the older Activity stops afterwards.
    override fun onActivityStopped(activity: Activity) {
        // 如果停止的 Activity 是当前保存的，清除引用
        if (getCurrentActivity() == activity) {
            setCurrentActivity(null)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 不处理
    }

    override fun onActivityDestroyed(activity: Activity) {
        // 如果销毁的 Activity 是当前保存的，清除引用
        if (getCurrentActivity() == activity) {
            // Clears the reference only if the destroyed Activity is still the stored one.
            setCurrentActivity(null)
        }
    }
}
