/*
 * Applies a loaded page of replies to a CommentView: each reply becomes a CommentItem, is appended
 * to a copy of the model's reply list, republished and inserted as a row; a null body or data
 * changes nothing.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedResponse
import com.fenrevik.aiyum.page.comment.model.CommentItem

class ReplyListUpdater<T : View>(val commentView: CommentView, val response: Response<PagedResponse<ReplyDTO>>, val offset: Int) : ThreadUtil.ViewCallback<View> {
    override fun onView(view: View) {
        view as CommentView
        val list = (commentView.model.repliesLiveData.value ?: emptyList()).toMutableList()
        // Each loaded reply is appended to the model and inserted at offset + index
        response.body()?.data?.forEachIndexed { index, replyDTO ->
            val item = CommentItem.from(replyDTO, commentView.text)
            list.add(item)
            commentView.model.repliesLiveData.setValue(list)
            // Rows follow offset: with offset 10, three replies land at 10, 11 and 12.
            commentView.addReply(item, offset + index)
        }
    }
}
