/*
 * Shows a toast naming the load failure followed by the error's message, which prints as null when
 * the throwable has none. The view must be a CommentActionHandler.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class LoadCommentsFailure<T : View>(    val page: CommentActionHandler,
    val error: Throwable
) : ThreadUtil.ViewCallback<T> {
    override fun onView(view: T) {
        val context = (view as CommentActionHandler).context
        Toast.makeText(context, "获取评论失败: " + error.message, Toast.LENGTH_SHORT).show()
    }
}
