/*
 * Receives the result of an add-reply request and forwards it as AddReplySuccess or
 * AddReplyFailure through ThreadUtil.runWhenViewAlive, with the page wrapped in a WeakReference.
 * toId is the id of the comment or reply being answered and becomes the new reply's
 * parentCommentId; commentText becomes its content.
 */
package com.fenrevik.aiyum.page.comment

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.AddCommentDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.model.UserProfile
import java.lang.ref.WeakReference

class AddReplyCallback(
    val page: CommentActionHandler,
    val commentText: String,
    val toId: String,
    val toUser: UserProfile,
) : h<AddCommentDTO> {
    override fun onFailure(call: Call<AddCommentDTO>, t: Throwable) {
        ThreadUtil.runWhenViewAlive(
            WeakReference(page),
            AddReplyFailure(page, t)
        )
    }

    override fun onResponse(call: Call<AddCommentDTO>, response: Response<AddCommentDTO>) {
        ThreadUtil.runWhenViewAlive(
            WeakReference(page),
            AddReplySuccess(
                response,
                commentText,
                toId,
                toUser,
                page
            )
        )
    }
}
