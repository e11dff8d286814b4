/*
 * Prepares shared publishing state at startup. It stores the system vibrator in VibrationHelper
 * once and builds a PublishStateView whose edit, close, share and auto-hide actions all go to
 * PublishStateViewManager. It then registers that manager for activity lifecycle events and
 * publish task events. If a user is logged in it also queues the draft migration, and
 * taskDependencies names PassportInitTask as its only dependency.
 */
package com.fenrevik.aiyum.app.launcher

import android.app.Application
import android.content.Context
import android.os.Vibrator
import com.meituan.mark.annotation.MarkLaunchTask
import com.meituan.mark.baseline.MarkTask
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.dialog.ClearSuccessStateFunction
import com.fenrevik.aiyum.feature.dialog.DiscardFailedTaskFunction
import com.fenrevik.aiyum.feature.dialog.EditFailedTaskFunction
import com.fenrevik.aiyum.feature.dialog.PublishStateView
import com.fenrevik.aiyum.feature.dialog.PublishStateViewManager
import com.fenrevik.aiyum.feature.dialog.SharePublishedNoteFunction
import com.fenrevik.aiyum.feature.note.DraftMigrationTask
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import java.util.Collections

/**
 * 应用启动任务 - 初始化乱七八糟的东西
 */
@MarkLaunchTask
class AppStartupTask : MarkTask() {
    override fun isAnchors(): Boolean {
        return true
    }

    override fun opportunity(): Int {
        return -1
    }

    override fun execute(application: Application) {
        // An already set vibrator is kept; if the service lookup yields null the field stays null.
        if (VibrationHelper.vibrator == null) {
            val vibrator =
                application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            VibrationHelper.vibrator = vibrator
        }
        // 发布状态管理器对话框视图初始化
        val publishStateViewManager = PublishStateViewManager
        val applicationContext: Context? = application.applicationContext
        // Without an application context none of the publish state wiring happens.
        if (applicationContext != null) {
            val dialogView = PublishStateView(applicationContext)
            dialogView.onEditClick = EditFailedTaskFunction(publishStateViewManager)
            dialogView.onCloseClick = DiscardFailedTaskFunction(publishStateViewManager)
            dialogView.onShareClick = SharePublishedNoteFunction(publishStateViewManager)
            dialogView.onAutoHide = ClearSuccessStateFunction(publishStateViewManager)
            // The view is set on the manager only after all four callbacks are attached.
            PublishStateViewManager.dialogView = dialogView
            application.registerActivityLifecycleCallbacks(publishStateViewManager)
            PublishTaskManager.instance.addListener(publishStateViewManager)
        }

        // 草稿箱内迁移
        if (AccountManager.INSTANCE.isLoggedIn()) {
            // Migration is handed to PublishTaskDraft.executor rather than run inline in execute.
            PublishTaskDraft.executor.execute(DraftMigrationTask.instance)
        }
    }

    override fun taskDependencies(): MutableList<Class<out MarkTask>>? {
        // A read-only one-element list, so callers cannot add dependencies to it.
        return Collections.unmodifiableList(mutableListOf<Class<out MarkTask>>(PassportInitTask::class.java))
    }
}
