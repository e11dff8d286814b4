/*
 * Passes the result of posting a top-level comment on to the handler. A failure sends the handler
 * and error to AddCommentFailure. A response sends the response, text, handler and user to
 * AddCommentSuccess. Both go through ThreadUtil.runWhenViewAlive with a weak reference to the
 * handler.
 */
package com.fenrevik.aiyum.page.comment

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.AddCommentDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.model.UserProfile
import java.lang.ref.WeakReference

// network callback
class AddCommentCallback(
    target: CommentActionHandler,
    commentId: String,
    currentUser: UserProfile?
) : Callback<AddCommentDTO> {
    val model= target
    /**
     * addComment in CommentActionHandler passes the posted text as this argument.
     */
    val gradeKey= commentId
    val currentUser= currentUser
    override fun onFailure(call: Call<AddCommentDTO>, t: Throwable) {
        ThreadUtil.runWhenViewAlive(WeakReference(model), AddCommentFailure(model, t))
    }

    override fun onResponse(
        call: Call<AddCommentDTO>,
        response: Response<AddCommentDTO>
    ) {
        // A null current user becomes a fresh UserProfile(), so AddCommentSuccess always receives
        // a profile.
        ThreadUtil.runWhenViewAlive(WeakReference(model), AddCommentSuccess(response, gradeKey, model, currentUser ?: UserProfile()))
    }
}
