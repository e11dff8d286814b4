package com.fenrevik.aiyum.feature.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Asks the user to turn notifications on after an action whose follow-ups arrive by push. Shown
 * only to an alive activity while notifications are off; the dialog's confirm button opens the
 * app's notification settings.
 */
object PushGuide {

    enum class Scene(val type: Int, val message: String) {
        PUBLISH(1, "打开通知，及时获知笔记的点赞和评论"),
        MESSAGE_PAGE(2, "打开通知，不错过新消息"),
        FOLLOW(3, "打开通知，及时获知关注的动态"),
        WISH(4, "打开通知，及时获知想去餐厅的动态")
    }

    fun show(context: Context, scene: Scene) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        if (PushTokenReporter.isPushPermissionGranted(activity)) return
        PushAlertDialog(activity, scene.message, scene.type) { openNotificationSettings(activity) }.show()
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }
}
