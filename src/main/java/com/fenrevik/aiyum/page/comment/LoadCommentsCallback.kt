/*
 * Receives the result of a comment-list request and forwards it as LoadCommentsSuccess or
 * LoadCommentsFailure through ThreadUtil.runWhenViewAlive, with the page in a WeakReference.
 * onResponse does not check the status itself. A null body is left to LoadCommentsSuccess, which
 * then returns without changes.
 */
package com.fenrevik.aiyum.page.comment

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedResponse
import java.lang.ref.WeakReference

class LoadCommentsCallback(
    val page: CommentActionHandler,
) : h<PagedResponse<CommentDTO>> {
    override fun onFailure(call: Call<PagedResponse<CommentDTO>>, t: Throwable) {
        ThreadUtil.runWhenViewAlive(
            WeakReference(page),
            LoadCommentsFailure(page, t)
        )
    }

    override fun onResponse(
        call: Call<PagedResponse<CommentDTO>>,
        response: Response<PagedResponse<CommentDTO>>
    ) {
        ThreadUtil.runWhenViewAlive(
            WeakReference(page),
            LoadCommentsSuccess(
                response,
                page
            )
        )
    }
}
