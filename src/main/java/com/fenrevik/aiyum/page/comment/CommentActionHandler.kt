package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.Toast
import com.fenrevik.aiyum.foundation.executor.ThreadUtil

class DeleteFailureCallback<T : View>(
    presenter: CommentActionHandler,
    e: Throwable
) : ThreadUtil.ViewCallback {
    val model= presenter
    override fun onView(view: View) {
        // The toast is shown using the context of the view passed in.
        Toast.makeText(view.context, "删除评论失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}

class IdCallback<T : View>(target:(String)->Unit,id:String): ThreadUtil.ViewCallback {
    val callbackLayout=target
    val id=id
    /**
     * The stored id is passed to target each time onView runs.
     */
    override fun onView(view: View) {
        callbackLayout.invoke(id)
    }
}
