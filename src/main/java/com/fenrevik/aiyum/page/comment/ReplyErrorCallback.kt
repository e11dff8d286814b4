/*
 * Shows a short toast saying replies failed to load; the view it receives must be a CommentView or
 * the cast throws.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class ReplyErrorCallback<T : View>(e: Throwable) : ThreadUtil.ViewCallback<View> {
    override fun onView(view: View) {
        view as CommentView
        Toast.makeText(view.context, "获取回复失败", Toast.LENGTH_SHORT).show()
    }
}
