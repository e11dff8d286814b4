/*
 * Shows a list of comment states in a RecyclerView, with one footer row after the last comment
 * that shows the end-of-list text. getItemCount and getItemViewType reserve the position just past
 * the last comment for that footer. onCreateViewHolder builds a CommentView or the footer for
 * those two types, and onBindViewHolder fills each CommentView from the CommentDetailState at its
 * position. Because comments is read by index on each bind, code that replaces or changes it must
 * notify the adapter. Listener calls from each CommentView are routed back to this adapter through
 * small callback objects that hold it.
 */
package com.fenrevik.aiyum.page.comment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.album.AlbumActionDispatcher
import com.fenrevik.aiyum.page.album.AlbumUpdateDispatcher
import com.fenrevik.aiyum.page.album.component.AlbumActionHandler
import com.meituan.passport.onekeylogin.service.SharePoiAdapter
import com.fenrevik.aiyum.feature.note.PublishStepFunction
import com.fenrevik.aiyum.foundation.richtext.RichTextItem
import com.fenrevik.aiyum.foundation.richtext.RichTextParser
import com.fenrevik.aiyum.foundation.richtext.RunnableClickSpan
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.page.comment.model.CommentDetailState
import com.fenrevik.aiyum.page.comment.model.CommentItem
import com.fenrevik.aiyum.page.mapv3.FunctionObserver
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.textView
import java.lang.ref.WeakReference

class CommentAdapter(
    private val subjectId: String,
    i2: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with a comment id and its author when a CommentView's reply listener fires;
     * CommentCallback with kind 0 forwards to it, so a null value means the call does nothing.
     */
    var onUserClickListener: ((String, UserProfile) -> Unit)? = null
    /**
     * Read by index in onBindViewHolder; its size also decides which position is the footer.
     */
    var comments = ArrayList<CommentDetailState>()
    var commentFilter: ((CommentDetailState) -> Boolean)? = null
    var replyFilter: ((CommentItem) -> Boolean)? = null
    /**
     * Held weakly so the adapter does not keep a detached RecyclerView reachable; set on attach
     * and nulled on detach.
     */
    var attachedRecyclerView: WeakReference<RecyclerView>? = null

    companion object {
        const val DEFAULT_ITEM_TYPE = 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.attachedRecyclerView = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Footer holders are skipped: the footer shows fixed text and needs no data.
        if (holder is CommentViewHolder) {
            val item = this.comments[i]
            val subjectId = this.subjectId
            val view = holder.commentView

            view.model = item
            view.text = subjectId

            // A Picasso load into avatarImage starts only when the avatar URL is non-empty.
            if (item.user.avatarUrl.isNotEmpty()) {
                val creator = Picasso.with(view.context).load(item.user.avatarUrl)
                creator.e = R.drawable.default_avatar
                creator.f_3 = R.drawable.default_avatar
                creator.c = true
                creator.e()
                creator.into(view.avatarImage)
            }

            view.usernameText.text = item.user.name

            // The certification badge is shown and loaded only for a non-empty URL; otherwise it
            // is set to GONE so a reused row does not show a badge for this user.
            if (item.user.certificationUrl.isNotEmpty()) {
                view.verifyImage.visibility = View.VISIBLE
                val creator = Picasso.with(view.context).load(item.user.certificationUrl)
                creator.c = true
                creator.f()
                creator.into(view.verifyImage)
            } else {
                view.verifyImage.visibility = View.GONE
            }

            // MUTUAL is checked before FOLLOWED; any other status, or a null followStatus, hides
            // the tag.
            val status = item.user.followStatus?.value
            if (status == FollowStatusType.MUTUAL) {
                view.userTagText.visibility = View.VISIBLE
                view.userTagText.text = "相互关注"
            } else if ((item.user.followStatus?.value) == FollowStatusType.FOLLOWED) {
                view.userTagText.visibility = View.VISIBLE
                view.userTagText.setText("你的关注")
            } else {
                view.userTagText.visibility = View.GONE
            }

            // Each bind builds a new parser, registers a handler for RunnableClickSpan items that
            // wraps this view, then turns item.parentCommentId into the styled content text.
            val parser = RichTextParser()
            @Suppress("UNCHECKED_CAST")
            parser.registerHandler(RunnableClickSpan::class.java, PublishStepFunction(view, 1) as java.util.function.Function<RichTextItem, Any>)
            view.contentText.text = parser.parseText(item.parentCommentId)

            // Joins item.content and publishLocation with one space, so "a" and "b" give "a b".
            view.timeLocationText.text = item.content + " " + item.publishLocation

            val likeState = item.likeState
            // The consumer is set so later like changes reach this view, then the current value is
            // drawn at once; with no likeState the like UI is not touched.
            if (likeState != null) {
                @Suppress("UNCHECKED_CAST")
                likeState.consumer = SharePoiAdapter(view) as io.reactivex.functions.Consumer<LikeTask.LikeState>
                view.updateLikeState(likeState.value)
            }

            val livedataListener = item.likeCountLiveData
            // The like count and replies LiveData are both observed with observeForever, which
            // needs no lifecycle owner, through AlbumActionHandler wrappers around this view.
            livedataListener.observeForever(FunctionObserver(AlbumActionHandler(view, 1)))

            val commentFilterLivedata = item.repliesLiveData
            commentFilterLivedata.observeForever(FunctionObserver(AlbumActionHandler(view, 1)))

            // Holders are reused, so the previous row's reply views and their tracking list are
            // cleared before this item's replies are added.
            view.replyContainer.removeAllViews()
            view.replyViews.clear()

            val replies = item.repliesLiveData.value
            // Null or empty replies hide the container; otherwise each reply is added along with
            // its index.
            if (replies == null || replies.isEmpty()) {
                view.replyContainer.visibility = View.GONE
            } else {
                view.replyContainer.visibility = View.VISIBLE
                replies.forEachIndexed { index, reply ->
                    view.addReply(reply, index)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        // Types come from getItemViewType: 1 builds a comment row and connects its three listeners
        // to adapter callbacks, 2 builds the footer, and any other value throws.
        return when (i) {
        1 -> {
            val context = parent.context
            val commentView = CommentView(context)
            commentView.onReplyListener = { id, user -> CommentCallback(this, 0).invoke(id, user) }
            // The dispatcher results are cast to Boolean, so they must return a Boolean or the
            // cast throws.
            commentView.onPressListener = { AlbumUpdateDispatcher(this, 5).invoke(it) as Boolean }
            commentView.onReplyPressListener = { AlbumActionDispatcher(this, 3).invoke(it) as Boolean }
            CommentViewHolder(commentView)
        }
        2 -> {
            val context = parent.context
            val footerView = EmptyFooterView(context)
            EmptyFooterViewHolder(footerView)
        }
        else -> throw IllegalArgumentException("Unknown view type: $i")
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.attachedRecyclerView = null
    }

    override fun getItemCount(): Int {
        // One extra slot for the footer: with 3 comments the count is 4.
        return this.comments.size + 1
    }

    override fun getItemViewType(i: Int): Int {
        // The footer sits at position comments.size: with 3 comments, positions 0 to 2 are type 1
        // and position 3 is type 2.
        return if (i == this.comments.size) 2 else 1
    }

    class CommentViewHolder(val commentView: CommentView) : RecyclerView.ViewHolder(commentView)

    class EmptyFooterViewHolder(containerView: EmptyFooterView) : RecyclerView.ViewHolder(containerView)

    class EmptyFooterView(context: Context) : FrameLayout(context) {
        init {
            // Full width and content height, so the 60dp bottom padding on the text sets most of
            // the footer's height.
            layoutParams = FrameLayout.LayoutParams(-1, -2)

            // 主文本 "没有更多了鸭～"
            textView {
                text = "没有更多了鸭～"
                setTextSizeDp(26)
                setTextColor(context.toContextColors().secondary30Text)
                setTypefaceStyle(300)
                gravity = Gravity.CENTER
                bottomPadding = SizeUtils.dp2px2Int(60)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
    }
}
