/*
 * Reports the result of a note delete on the activity: it logs the note id, shows a Toast, and
 * closes the page only on success.
 */
package com.fenrevik.aiyum.page.note

import android.app.Activity
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper

/**
 * 删帖结果回调：成功则 Toast 提示并关闭 Activity，失败则 Toast 提示。
 */
class DeleteNoteCallback(private val success: Boolean?, private val noteId: String) : ThreadUtil.ActivityCallback<Activity> {
    override fun onActivity(activity: Activity) {
        // The cast requires the activity to be NoteDetailActivity; any other Activity throws
        // ClassCastException.
        val act = activity as NoteDetailActivity
        // success must be non-null here, because !! throws on null.
        if (success!!) {
            LogHelper.log("NoteDetailActivity", "删除 noteId: $noteId 成功")
            Toast.makeText(act, "删除成功", Toast.LENGTH_SHORT).show()
            act.finish()
        } else {
            LogHelper.log("NoteDetailActivity", "删除 noteId: $noteId 失败")
            Toast.makeText(act, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }
}
