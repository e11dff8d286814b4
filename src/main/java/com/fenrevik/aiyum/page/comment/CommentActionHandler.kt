package com.fenrevik.aiyum.page.comment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.AddCommentRequest
import com.fenrevik.aiyum.data.CommonResultDTO
import com.fenrevik.aiyum.data.DeleteCommentRequest
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog
import com.fenrevik.aiyum.feature.dialog.DialogActionLambda
import com.fenrevik.aiyum.feature.dialog.DialogBindLambda
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.CommentClient
import com.fenrevik.aiyum.operation.CounterEntry
import java.lang.ref.WeakReference
import java.util.UUID

class DeleteFailureCallback<T : View>(
    presenter: CommentActionHandler,
    e: Throwable
) : ThreadUtil.ViewCallback<View> {
    val model= presenter
    override fun onView(view: View) {
        // The toast is shown using the context of the view passed in.
        Toast.makeText(view.context, "删除评论失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}

class IdCallback<T : View>(target:(String)->Unit,id:String): ThreadUtil.ViewCallback<View> {
    val callbackLayout=target
    val id=id
    /**
     * The stored id is passed to target each time onView runs.
     */
    override fun onView(view: View) {
        callbackLayout.invoke(id)
    }
}

/**
 * The comment list of one subject (a note or an album): loads the comments, posts new comments and
 * replies, and deletes the user's own ones. A press on another user's comment starts a reply
 * through onUserPicked; a press on one's own asks before deleting it.
 */
class CommentActionHandler(context: Context) : FrameLayout(context) {

    enum class SubjectType(val type: Int) {
        NOTE(1),
        ALBUM(2),
    }

    val recyclerView: RecyclerView = RecyclerView(context)

    var subjectId: String = ""
    var subjectType: SubjectType = SubjectType.NOTE

    lateinit var adapter: CommentAdapter

    /**
     * The page total of comments and replies, shared with the other views of this subject.
     */
    var commentState: CounterEntry = CounterEntry.of("", 0)

    /**
     * Called with the id and author of the comment to reply to.
     */
    var onUserPicked: ((String, UserProfile) -> Unit)? = null

    private var overScrollListener: (() -> Unit)? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        bindSubject("", SubjectType.NOTE)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !view.canScrollVertically(-1)) {
                    overScrollListener?.invoke()
                }
            }
        })
    }

    fun setOnReplyListener(listener: (String, UserProfile) -> Unit) {
        onUserPicked = listener
    }

    fun setOnOverScrollListener(listener: () -> Unit) {
        overScrollListener = listener
    }

    /**
     * Points the list at a subject and loads its comments.
     */
    fun bindSubject(subjectId: String, subjectType: SubjectType) {
        this.subjectId = subjectId
        this.subjectType = subjectType
        commentState = if (subjectType == SubjectType.NOTE) CounterEntry.of(subjectId, 0)
        else CounterEntry(subjectId, 1, 0)
        adapter = CommentAdapter(subjectId, subjectType.type)
        adapter.commentFilter = { DialogBindLambda(this, 2).invoke(it) as Boolean }
        adapter.replyFilter = { DialogActionLambda(this, 3).invoke(it) as Boolean }
        adapter.onUserClickListener = MateSelectionLambda(this, 0)
        recyclerView.adapter = adapter
        if (subjectId.isNotEmpty()) {
            loadComments()
        }
    }

    fun loadComments() {
        CommentClient.service.getCommentList(subjectType.type, subjectId, 0, PAGE_SIZE)
            .enqueue(LoadCommentsCallback(this))
    }

    /**
     * Posts a top-level comment on the subject.
     */
    fun addComment(text: String) {
        val request = newRequest(text)
        request.commentType = AddCommentRequest.COMMENT_TYPE_SUBJECT
        CommentClient.service.addComment(request)
            .enqueue(AddCommentCallback(this, text, UserProfile.fromCurrentUser()))
    }

    /**
     * Posts a reply to the comment or reply toId, written by toUser.
     */
    fun addReply(text: String, toId: String, toUser: UserProfile) {
        val request = newRequest(text)
        request.commentType = AddCommentRequest.COMMENT_TYPE_COMMENT
        request.parentCommentId = toId
        request.toUserId = toUser.yumUserId
        CommentClient.service.addComment(request).enqueue(AddReplyCallback(this, text, toId, toUser))
    }

    private fun newRequest(text: String): AddCommentRequest {
        val request = AddCommentRequest()
        request.subjectId = subjectId
        request.subjectType = subjectType.type
        request.fromUserId = AccountManager.INSTANCE.userId
        request.commentContent = text.trim()
        request.commentTimeStamp = System.currentTimeMillis()
        request.source = 1
        request.uniqueRequestId = UUID.randomUUID().toString()
        return request
    }

    /**
     * Deletes the comment and, once the server agrees, hands its id to onDeleted.
     */
    fun performAction(commentId: String, onDeleted: (String) -> Unit) {
        val request = DeleteCommentRequest()
        request.subjectId = subjectId
        request.commentId = commentId
        val ref = WeakReference<View>(this)
        CommentClient.service.deleteComment(request).enqueue(object : Callback<CommonResultDTO> {
            override fun onResponse(call: Call<CommonResultDTO>, response: Response<CommonResultDTO>) {
                ThreadUtil.runWhenViewAlive(ref, IdCallback<View>(onDeleted, commentId))
            }

            override fun onFailure(call: Call<CommonResultDTO>, t: Throwable) {
                ThreadUtil.runWhenViewAlive(ref, DeleteFailureCallback<View>(this@CommentActionHandler, t))
            }
        })
    }

    /**
     * A press on a comment (isRoot) or reply: the user's own asks to delete it, any other starts a
     * reply to it.
     */
    fun handleComment(commentId: String, user: UserProfile, isRoot: Boolean): Boolean {
        if (user.isSelf) {
            YumConfirmDialog.showConfirm(context, "删除这条评论？", "取消", "删除",
                context.toContextColors().secondaryTextColor(), Color.RED,
                object : YumConfirmDialog.ButtonCallback {
                    override fun onFirstClick() {}
                    override fun onSecondClick() {
                        CommentActionRunnable(isRoot, this@CommentActionHandler, commentId).run()
                    }
                })
        } else {
            onUserPicked?.invoke(commentId, user)
        }
        return true
    }

    companion object {
        const val PAGE_SIZE = 500
    }
}
