/*
 * Receives a page of replies for one CommentView and forwards the outcome through
 * ThreadUtil.runWhenViewAlive, with a weak reference to that view. Failures go to
 * ReplyErrorCallback, and responses go to ReplyListUpdater along with the requested page number.
 * Here page is that number, not the CommentActionHandler the other callbacks hold.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedResponse
import java.lang.ref.WeakReference

class LoadRepliesCallback(
    val owner: CommentView,
    val page: Int
) : h<PagedResponse<ReplyDTO>> {
    override fun onFailure(call: Call<PagedResponse<ReplyDTO>>, e: Throwable) {
        ThreadUtil.runWhenViewAlive(
            WeakReference<View>(owner),
            ReplyErrorCallback<View>(e)
        )
    }

    override fun onResponse(
        call: Call<PagedResponse<ReplyDTO>>,
        response: Response<PagedResponse<ReplyDTO>>
    ) {
        ThreadUtil.runWhenViewAlive(
            WeakReference<View>(owner),
            ReplyListUpdater<View>(
                owner,
                response,
                page
            )
        )
    }
}
