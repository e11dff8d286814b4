/*
 * Sends the device's push token and its push permission state to the backend, logging each step.
 * Both report paths encode permission as 1 or 0 from isPushPermissionGranted. reportCurrentToken
 * resolves a token through getPushToken and requires login before calling reportPushToken.
 * reportPushPermission runs from activityCallbacks on every activity resume with force=false, and
 * lastReportedPermission limits it to sending only changed values. Both requests are enqueued
 * asynchronously, and their callbacks only log the outcome.
 */
package com.fenrevik.aiyum.feature.push

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.core.content.ContextCompat
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 推送 Token / 推送权限上报工具。
 *
 * 日志 tag：YumPushTokenReporter。
 * 关键日志事件：上报 request / 成功 / 失败。
 */
object PushTokenReporter {

    /**
     * Same value as the file-level TAG used by PushPermissionReportCallback, so both reports log
     * under one tag.
     */
    private const val TAG = "YumPushTokenReporter"

    // ============== 推送权限上报 ==============

    val callbacksRegistered = AtomicBoolean(false)

    // 记录最近已上报的权限状态，仅变化时上报
    @Volatile
    private var lastReportedPermission: Int? = null

    /**
     * 监听 Activity 回到前台：每次 onResumed 检测推送权限，仅在与上次上报值不同时上报。
     */
    val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Runs on each resume of any activity. After the first send, resumes that see an unchanged
        // permission state send nothing.
        override fun onActivityResumed(activity: Activity) {
            reportPushPermission(activity, force = false)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * 上报当前 pushtoken；拿不到 token 或未登录时不上报。
     */
    fun reportCurrentToken(context: Context?) {
        if (context == null) return
        // A null or empty token ends the call silently, unlike the login check below, which logs.
        val token = getPushToken(context) ?: return
        if (!AccountManager.INSTANCE.isLoggedIn()) {
            LogHelper.log(TAG, "tryReportWithCurrentToken，未登录成功，不上传pushtoken")
            return
        }
        reportPushToken(context, token)
    }

    /**
     * 上报 pushToken，同时带上当前推送权限状态。
     * @param pushToken 当前已拿到的 pushToken
     */
    fun reportPushToken(context: Context, pushToken: String) {
        // Permission is read at send time, so the token report carries the current state. It does
        // not consult or update lastReportedPermission.
        val pushPermission = if (isPushPermissionGranted(context)) 1 else 0
        LogHelper.log(TAG, "reportPushToken，pushToken=$pushToken, pushPermission=$pushPermission")
        // The token report goes through createWithLocation, while the permission report uses
        // create.
        YumNetworkService.createWithLocation(PushService::class.java)
            .reportPushToken(ReportPushTokenRequest(pushToken, 2, pushPermission))
            .enqueue(PushTokenReportCallback())
    }

    /**
     * 上报推送权限，默认仅在推送权限状态变化时上报；未登录时不上报。
     *
     * @param force true 强制上报（忽略变化判断）；false 仅权限变化时上报
     */
    fun reportPushPermission(context: Context?, force: Boolean) {
        // The application context is preferred over the Activity passed from the lifecycle
        // callback. With a null context the code falls back to c_2.a, and it returns if that is
        // also null.
        val ctx = context?.applicationContext ?: com.meituan.android.singleton.c_2.a ?: return
        // 未登录不上报
        if (!AccountManager.INSTANCE.isLoggedIn()) {
            LogHelper.log(TAG, "tryReportPushPermission，未登录成功，不上报推送权限")
            return
        }

        // 未授权且权限尚未决定（MODE_DEFAULT）时暂不上报
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Reached only on API 33+ when the runtime permission is not granted. Any op mode
            // other than MODE_DEFAULT falls through to the check below, which then yields 0. The
            // early return leaves lastReportedPermission untouched, so the first decided state is
            // still reported on a later resume.
            val appOps = ctx.getSystemService(AppOpsManager::class.java)
            val opMode = appOps.unsafeCheckOpNoThrow("android:post_notification", Process.myUid(), ctx.packageName)
            if (opMode == AppOpsManager.MODE_DEFAULT) {
                LogHelper.log(TAG, "tryReportPushPermission，推送权限尚未决定，暂不上报")
                return
            }
        }

        // lastReportedPermission starts null, so the first call per process always sends. For
        // example, resumes seeing 1, 1, 0 send 1 and then 0. force=true sends even an equal value
        // and still updates the cache.
        val pushPermission = if (isPushPermissionGranted(ctx)) 1 else 0
        if (!force && lastReportedPermission == pushPermission) return
        // The value is cached before the request completes. A failed request is therefore not
        // resent until the state changes or force is used.
        lastReportedPermission = pushPermission
        LogHelper.log(TAG, "reportPushPermission，pushPermission=$pushPermission")
        YumNetworkService.create(PushService::class.java)
            .reportPushPermission(ReportPushPermissionRequest(pushPermission, 2))
            .enqueue(PushPermissionReportCallback())
    }

    // ============== 内部工具 ==============

    /**
     * 推送权限状态（对应 api 的 pushPermission）：
     * - Android 13+：通知运行时权限（POST_NOTIFICATIONS）+ 系统通知开关 {@link NotificationManager#areNotificationsEnabled}
     * - Android 12 及以下：仅 {@link NotificationManager#areNotificationsEnabled}
     */
    fun isPushPermissionGranted(context: Context): Boolean {
        // On API 33+ both the runtime permission and the app's notification switch must be on;
        // below that only the switch counts. For example, a granted permission with notifications
        // turned off in settings gives false.
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED &&
                notificationManager.areNotificationsEnabled()
        } else {
            notificationManager.areNotificationsEnabled()
        }
    }

    /**
     * 拿当前推送 token：优先 Mark SDK 的 pushToken，其次 pushservice 提供的 token。
     */
    fun getPushToken(context: Context?): String? {
        // runCatching turns an exception from the Mark lookup into null. A thrown exception, a
        // null environment or an empty token all fall through to the pushservice source.
        runCatching {
            com.meituan.mark.baseline.Mark.environment()?.pushToken()?.takeIf { it.isNotEmpty() }
        }.getOrNull()?.let { return it }
        // A null context falls back to c_2.a. An empty result becomes null, so callers get either
        // a non-empty token or null.
        return com.dianping.base.push.pushservice.g.d(context ?: com.meituan.android.singleton.c_2.a)
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * Logs the token report's outcome with the same rule as PushPermissionReportCallback: success
     * needs both HTTP success and body.success == true.
     */
    class PushTokenReportCallback : com.sankuai.meituan.retrofit2.h<CommonResultDTO> {
        override fun onFailure(call: Call<CommonResultDTO>, t: Throwable) {
            LogHelper.log(TAG, "reportPushToken request failed: ${t.message}")
        }

        override fun onResponse(call: Call<CommonResultDTO>, response: Response<CommonResultDTO>) {
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                LogHelper.log(TAG, "reportPushToken success")
            } else {
                LogHelper.log(TAG, "reportPushToken fail success=${body?.success}")
            }
        }
    }
}
