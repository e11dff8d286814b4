/*
 * Shows a fixed failure toast when adding a comment fails. It takes the context from the view
 * given to onView, which must be a CommentActionHandler because it is cast to one.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class AddCommentFailure<T : View>(    val page: CommentActionHandler,
    e: Throwable,
) : ThreadUtil.ViewCallback<T> {
    override fun onView(view: T) {
        val context = (view as CommentActionHandler).context
        Toast.makeText(context, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
