/*
 * Renders a note's comment list in a RecyclerView, where each row shows one top-level comment
 * (author, content, time, location, like state) with a block of replies beneath it.
 * NoteCommentAdapter feeds CommentDTO items through ListAdapter, and CommentDiffCallback decides
 * which rows change. onBindViewHolder fills a CommentViewHolder, which styles its fixed views once
 * in init and builds reply rows on every bind through bindReplies or bindReply. Adapter-level
 * state is shared by all rows: noteInfo decides who counts as the note's author,
 * repliesByCommentId holds reply lists already fetched, and listener receives user actions.
 * sendComment posts a reply on the current note through CommentOperation.
 */
package com.fenrevik.aiyum.page.note

import android.app.AlertDialog
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.CommentDTO
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.data.NoteInfoDTO
import com.fenrevik.aiyum.data.ReplyDTO
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.CommentOperation
import com.fenrevik.aiyum.page.category.recommender.RecommenderClickListener
import com.fenrevik.aiyum.page.citysearch.ViewClickListener
import com.fenrevik.aiyum.page.locationselection.ClickDispatcher
import com.fenrevik.aiyum.page.map.component.TypedClickListener

/**
 * ListAdapter keeps the current list and diffs each newly submitted list against it on a
 * background thread, using CommentDiffCallback to match rows by commentId.
 */
class NoteCommentAdapter : ListAdapter<CommentDTO, NoteCommentAdapter.CommentViewHolder>(
    CommentDiffCallback()
) {
    /**
     * The note being shown. isAuthor compares against its userInfo.yumUserId, and sendComment
     * needs its noteId. While it is null, no row gets an author tag and sendComment fails at once.
     * Assigning it does not rebind rows already on screen.
     */
    var noteInfo: NoteInfoDTO? = null
    @JvmField var listener: CommentActionListener? = null

    // 存储已加载的评论回复
    val repliesByCommentId = LinkedHashMap<String, List<ReplyDTO>>()

    /**
     * Callbacks for actions on comments and replies. The reply-related methods receive both the
     * reply and the top-level comment it sits under.
     */
    interface CommentActionListener {
        fun onAuthorNameClicked(comment: CommentDTO)
        fun onReplyButtonClicked(comment: CommentDTO)
        fun onReplyToReplyClicked(comment: CommentDTO, reply: ReplyDTO)
        fun onReplyDeleteClicked(reply: ReplyDTO, comment: CommentDTO)
        fun onCommentDeleteClicked(comment: CommentDTO)
        fun onExpandRepliesClicked(comment: CommentDTO)
        fun onCommentLikeClicked(comment: CommentDTO)
        fun onAuthorClicked(comment: CommentDTO)
        fun onReplyToCommentClicked(comment: CommentDTO)
        fun onReplyLikeClicked(reply: ReplyDTO, comment: CommentDTO)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
     * only so the inflated root gets real LayoutParams, which init later casts to
     * MarginLayoutParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_note_comment, parent, false)
        return CommentViewHolder(view)
    }

    /**
     * Binds one CommentDTO into the row. Each visibility choice sets VISIBLE in one branch and
     * GONE in the other, because holders are recycled and a tag or count shown for an earlier
     * comment would otherwise stay visible.
     */
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val comment = getItem(position)
        // The click listeners created in init are handed the holder rather than a comment, so the
        // item currently bound is reachable through this field.
        holder.comment = comment

        // Bind user info
        comment.fromUser?.let { user ->
            holder.loadAvatar(holder.avatarView, user.avatarUrl)
            holder.userNameView.text = user.name
            // Cancels any Picasso request still targeting this icon, so a late load cannot replace
            // the drawable chosen below for the new comment.
            Picasso.with(holder.itemView.context).cancelRequest(holder.certificationIconView)
            // The icon shows only when identityType equals EPIC in any letter case. A null
            // identityType fails the test and hides the icon.
            if (user.identityType.equals("EPIC", ignoreCase = true)) {
                holder.certificationIconView.setImageResource(R.drawable.recommend_icon)
                holder.certificationIconView.visibility = VISIBLE
            } else {
                holder.certificationIconView.visibility = GONE
            }

            // 检查用户是否是作者
            if (holder.isAuthor(user)) {
                // 作者的评论不显示关注标签
                holder.followStatusView.visibility = GONE
            } else {
                // 非作者评论显示关注状态
                if (user.followStatus != null) {
                    // The outer check is on followStatus, but the label comes from
                    // followStatusType. Any type other than FOLLOWED or MUTUAL hides the tag.
                    // Authors never reach this branch and get the author tag instead.
                    when (user.followStatusType) {
                        FollowStatusType.FOLLOWED -> {
                            holder.followStatusView.text = "已关注"
                            holder.followStatusView.visibility = VISIBLE
                        }
                        FollowStatusType.MUTUAL -> {
                            holder.followStatusView.text = "互相关注"
                            holder.followStatusView.visibility = VISIBLE
                        }
                        else -> {
                            holder.followStatusView.visibility = GONE
                        }
                    }
                } else {
                    holder.followStatusView.visibility = GONE
                }
            }

            // 显示是否是作者
            if (holder.isAuthor(user)) {
                holder.authorTagView.visibility = VISIBLE
            } else {
                holder.authorTagView.visibility = GONE
            }
        }

        // Bind comment content with emoticons
        comment.commentContent?.let { content ->
            val processedContent = EmoticonParser
                .processTextWithEmoticons(holder.contentView.context, content, 30, 0)
            // BufferType.SPANNABLE stores the parser's result as a Spannable, so the spans it
            // carries are kept in the TextView.
            holder.contentView.setText(processedContent, TextView.BufferType.SPANNABLE)
        }

        // Bind time
        comment.commentTime?.let { time ->
            holder.timeView.text = time
        }

        // Bind location
        comment.publishLocation?.let { location ->
            holder.locationView.text = location
            // The location row shows whenever publishLocation is non-null, even when it is an
            // empty string.
            holder.locationView.visibility = VISIBLE
        } ?: run {
            holder.locationView.visibility = GONE
        }

        // Bind state
        val likeCount = comment.likeCount ?: 0
        // Null and zero both hide the number, so a comment without likes shows only the button.
        // For example, likeCount 3 shows "3", while likeCount null becomes 0 and hides the view.
        if (likeCount > 0) {
            holder.likeCountView.text = likeCount.toString()
            holder.likeCountView.visibility = VISIBLE
        } else {
            holder.likeCountView.visibility = GONE
        }

        // A null like is treated as not liked. isSelected and the drawable are set from the same
        // value, so the selection state and the icon stay in step.
        val isLiked = comment.like ?: false
        holder.likeButton.isSelected = isLiked
        holder.likeButton.setImageResource(
            if (isLiked) R.drawable.praiseselect else R.drawable.praisenormal
        )

        // repliesByCommentId maps commentId to a reply list and is read here but never written
        // inside this adapter. A non-empty entry replaces the single firstReply preview. Changing
        // the map alone does not rebind a row; the row must be rebound before the change shows.
        val loadedReplies = repliesByCommentId[comment.commentId]
        // A row has replies when a non-empty loaded list exists or the comment carries a
        // firstReply. A stored empty list falls back to firstReply.
        val hasReplies = loadedReplies?.isNotEmpty() == true || comment.firstReply != null

        if (hasReplies) {
            holder.repliesContainer.visibility = VISIBLE
            if (loadedReplies != null && loadedReplies.isNotEmpty()) {
                // 已加载回复，显示加载的回复
                holder.bindReplies(comment, loadedReplies)
            } else {
                // 尚未加载，仅显示第一条回复
                comment.firstReply?.let { firstReply ->
                    val firstReplyView = LayoutInflater.from(holder.itemView.context)
                        .inflate(R.layout.item_note_reply, holder.repliesContainer, false)
                    // The preview is inflated against repliesContainer so it gets LinearLayout
                    // params. The container is then cleared, which drops reply rows left over from
                    // a recycled binding, and the single preview is added. isFirstReply is true,
                    // so the first-reply tag rules apply.
                    holder.bindReply(firstReplyView, comment, firstReply, true)
                    holder.repliesContainer.removeAllViews()
                    holder.repliesContainer.addView(firstReplyView)
                }
            }
            // Update expand button visibility
            holder.updateExpandButton(comment, loadedReplies)
        } else {
            // Both the container and the expand button are hidden, so a recycled row does not keep
            // another comment's thread.
            holder.repliesContainer.visibility = GONE
            holder.expandRepliesButton.visibility = GONE
        }
    }

    /**
     * The class is inner so it can read noteInfo and listener from the adapter. Views are looked
     * up once per holder, and init fixes sizes, margins, text styles and click listeners, so each
     * bind changes only content and visibility.
     */
    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField var comment: CommentDTO? = null
        val context = itemView.context
        val avatarView: ImageView = itemView.findViewById(R.id.avatar_image)
        val userNameView: TextView = itemView.findViewById(R.id.user_name)
        val certificationIconView: ImageView = itemView.findViewById(R.id.user_certification_icon)
        val followStatusView: TextView = itemView.findViewById(R.id.follow_status_tag)
        val authorTagView: TextView = itemView.findViewById(R.id.author_tag)
        val contentView: TextView = itemView.findViewById(R.id.comment_content)
        val timeView: TextView = itemView.findViewById(R.id.comment_time)
        val locationView: TextView = itemView.findViewById(R.id.comment_location)
        val likeCountView: TextView = itemView.findViewById(R.id.like_count)
        val likeButton: ImageView = itemView.findViewById(R.id.like_button)
        val replyButton: TextView = itemView.findViewById(R.id.reply_button)
        val expandRepliesButton: TextView = itemView.findViewById(R.id.expand_replies_button)
        val repliesContainer: LinearLayout = itemView.findViewById(R.id.replies_container)

        /**
         * These values are applied once per holder and override what item_note_comment declares.
         * Each cast to MarginLayoutParams requires the view's parent to supply margin-capable
         * params; otherwise the cast throws ClassCastException when the holder is created.
         */
        init {
            // 应用字体样式
            TextStyleUtil.applyTextStyle(userNameView, 28, 400)
            userNameView.setTextColor(context.toContextColors().secondaryTextColor())

            TextStyleUtil.applyTextStyle(contentView, 28, 300)
            contentView.setTextColor(context.toContextColors().contentTextColor())

            TextStyleUtil.applyTextStyle(timeView, 26, 300)
            timeView.setTextColor(context.toContextColors().secondaryTextColor())

            TextStyleUtil.applyTextStyle(locationView, 26, 300)
            locationView.setTextColor(context.toContextColors().secondaryTextColor())

            TextStyleUtil.applyTextStyle(replyButton, 26, 400)
            replyButton.setTextColor(context.toContextColors().secondaryTextColor())

            // 调整评论项布局参数
            // 头像大小
            val avatarParams = avatarView.layoutParams
            avatarParams.width = SizeUtils.dp(70)
            avatarParams.height = SizeUtils.dp(70)
            avatarView.layoutParams = avatarParams

            // 调整头像与内容区的距离
            val contentContainer = itemView.findViewById<View>(R.id.comment_content_container)
            val contentParams = contentContainer.layoutParams as ViewGroup.MarginLayoutParams
            contentParams.leftMargin = SizeUtils.dp(20)
            contentContainer.layoutParams = contentParams

            // 调整回复容器缩进距离
            val repliesContainerParams = repliesContainer.layoutParams as ViewGroup.MarginLayoutParams
            repliesContainerParams.leftMargin = SizeUtils.dp(90)
            repliesContainer.layoutParams = repliesContainerParams

            // 调整展开回复按钮缩进距离
            val expandButtonParams = expandRepliesButton.layoutParams as ViewGroup.MarginLayoutParams
            expandButtonParams.leftMargin = SizeUtils.dp(146)
            expandRepliesButton.layoutParams = expandButtonParams

            // 调整整体padding
            itemView.setPadding(0, SizeUtils.dp(16), 0, SizeUtils.dp(16))

            // 调整关注标签和作者标签的左边距
            val followStatusParams = followStatusView.layoutParams as ViewGroup.MarginLayoutParams
            followStatusParams.leftMargin = SizeUtils.dp(8)
            followStatusView.layoutParams = followStatusParams

            val authorTagParams = authorTagView.layoutParams as ViewGroup.MarginLayoutParams
            authorTagParams.leftMargin = SizeUtils.dp(8)
            authorTagView.layoutParams = authorTagParams

            // 调整内容`与`关注`作者`标签距离
            val contentParams2 = contentView.layoutParams as ViewGroup.MarginLayoutParams
            contentParams2.topMargin = SizeUtils.dp(4)
            contentView.layoutParams = contentParams2

            // 调整时间行与内容的距离
            val timeContainer = timeView.parent as View
            // The time row is reached through timeView's parent, so this code depends on timeView
            // sitting inside its own container in the layout.
            val timeContainerParams = timeContainer.layoutParams as ViewGroup.MarginLayoutParams
            timeContainerParams.topMargin = 0
            timeContainer.layoutParams = timeContainerParams

            // 调整时间和位置之间的间距
            val locationParams = locationView.layoutParams as ViewGroup.MarginLayoutParams
            locationParams.leftMargin = SizeUtils.dp(10)
            locationView.layoutParams = locationParams

            // 调整时间和点赞按钮之间的距离
            val likeContainer = likeButton.parent.parent as View
            // likeButton.parent.parent assumes the like button sits two levels below the container
            // whose top margin is set here. Changing that nesting in the layout moves this margin
            // to a different view or breaks the cast.
            val likeContainerParams = likeContainer.layoutParams as ViewGroup.MarginLayoutParams
            likeContainerParams.topMargin = SizeUtils.dp(8)
            likeContainer.layoutParams = likeContainerParams

            // 调整点赞数字号和高度
            likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(22).toFloat())
            val likeCountParams = likeCountView.layoutParams
            likeCountParams.height = SizeUtils.dp(30)
            likeCountView.layoutParams = likeCountParams

            // 调整点赞按钮大小
            val likeButtonParams = likeButton.layoutParams
            likeButtonParams.width = SizeUtils.dp(50)
            likeButtonParams.height = SizeUtils.dp(50)
            likeButton.layoutParams = likeButtonParams

            // 缩小点赞区域间距
            val likeCountContainer = itemView.findViewById<View>(R.id.like_container)
            val likeCountContainerParams =
                likeCountContainer.layoutParams as ViewGroup.MarginLayoutParams
            likeCountContainerParams.topMargin = 0
            likeCountContainer.layoutParams = likeCountContainerParams

            // 调整回复按钮与点赞区域之间的空间
            val replyButtonParams = replyButton.layoutParams as ViewGroup.MarginLayoutParams
            replyButtonParams.leftMargin = 0  // 设置为0，向左移动
            replyButton.layoutParams = replyButtonParams

            // 调整回复按钮的内边距
            replyButton.setPadding(SizeUtils.dp(12), SizeUtils.dp(10), SizeUtils.dp(24), SizeUtils.dp(10))

            // 监听回复按钮布局变化
            replyButton.addOnLayoutChangeListener(TouchAreaExpander(this))

            // 调整评论与子评论之间的距离
            val repliesContainerParams2 = repliesContainer.layoutParams as ViewGroup.MarginLayoutParams
            repliesContainerParams2.topMargin = SizeUtils.dp(12)
            repliesContainer.layoutParams = repliesContainerParams2

            val expandRepliesParams = expandRepliesButton.layoutParams as ViewGroup.MarginLayoutParams
            expandRepliesParams.topMargin = SizeUtils.dp(8)
            expandRepliesButton.layoutParams = expandRepliesParams

            // 样式化关注标签和作者标签
            styleTag(followStatusView)
            styleTag(authorTagView)

            // 认证图标居中对齐
            styleCertificationIcon(certificationIconView)

            // 设置点击监听器
            itemView.setOnClickListener(ViewClickListener(this, this@NoteCommentAdapter, 1))
            // These listeners are built once here, not per bind, and receive the holder and
            // adapter instead of a comment. What a click acts on therefore depends on the holder's
            // state at click time, such as comment. The trailing integers are passed through as
            // given.
            contentView.setOnClickListener(RecommenderClickListener(this, this@NoteCommentAdapter, 4))
            avatarView.setOnClickListener(TypedClickListener(this, this@NoteCommentAdapter, 1))
            userNameView.setOnClickListener(UserNameClickListener(this, this@NoteCommentAdapter))
            likeButton.setOnClickListener(LikeClickListener(this, this@NoteCommentAdapter, 0))
            replyButton.setOnClickListener(ClickDispatcher(this, this@NoteCommentAdapter, 1))
            expandRepliesButton.setOnClickListener(
                com.meituan.android.yoda.fragment.face.MapClickDispatcher(this, this@NoteCommentAdapter, 2)
            )
        }

        // 安全地加载头像，确保尺寸一致
        fun loadAvatar(imageView: ImageView, avatarUrl: String?) {
            // Clips the image to an oval through its outline. This runs on every call and installs
            // a new provider each time.
            imageView.clipToOutline = true
            imageView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The diameter is the shorter side, drawn from the top-left corner. A 100×80
                    // px view gets an 80 px circle from (0,0) to (80,80), so a non-square view
                    // keeps the circle against its left edge.
                    val diameter = view.width.coerceAtMost(view.height)
                    outline.setOval(0, 0, diameter, diameter)
                }
            }

            // 按布局尺寸裁剪加载
            if (!avatarUrl.isNullOrEmpty()) {
                // The request size comes from layoutParams rather than the measured size, so it is
                // known before the view has been measured. init sets comment avatars to dp(70) on
                // both sides, and bindReply sets reply avatars to dp(48) before calling this
                // method.
                val avatarSize = Math.min(imageView.layoutParams.width, imageView.layoutParams.height)
                Picasso.with(itemView.context)
                    .load(avatarUrl)
                    .placeholder(R.drawable.avatar_background)
                    .error(R.drawable.avatar_background)
                    .w(avatarSize, avatarSize)
                    .e()
                    .into(imageView)
            } else {
                // A null or empty URL shows the placeholder drawable directly, without any Picasso
                // request.
                imageView.setImageResource(R.drawable.avatar_background)
            }
        }

        // 检查评论是否为当前用户发布
        fun isOwnComment(comment: CommentDTO): Boolean {
            // A comment with no fromUser never counts as the current user's. When no user is
            // logged in, the null userId also gives false. Otherwise the two ids must be equal.
            if (comment.fromUser == null) {
                return false
            }
            val currentUserId = AccountManager.INSTANCE.userId
            return currentUserId != null && currentUserId == comment.fromUser?.yumUserId
        }

        // 检查用户是否是作者
        fun isAuthor(authorInfo: AuthorInfoDTO): Boolean {
            // A user is the author only when both ids are non-null and equal. If noteInfo or its
            // userInfo is unset, every user is a non-author, and two null ids never match.
            return authorInfo.yumUserId != null &&
                    noteInfo?.userInfo?.yumUserId != null &&
                    authorInfo.yumUserId == noteInfo?.userInfo?.yumUserId
        }

        /**
         * Sizes the certification icon to a 49:56 box. The integer math truncates: if dp(28) gives
         * 84 px, the width is 84*49/56 = 4116/56, which drops the .5 to become 73, and the height
         * is 84.
         */
        fun styleCertificationIcon(imageView: ImageView) {
            // 确保认证图标与按钮对齐
            val iconSize = SizeUtils.dp(28)

            // 设置认证图标大小和对齐方式
            val certIconParams = imageView.layoutParams as ViewGroup.MarginLayoutParams?
            certIconParams?.let {
                // 宽高比为49:56
                it.width = iconSize * 49 / 56
                it.height = iconSize
                it.leftMargin = SizeUtils.dp(10)
                imageView.layoutParams = it
            }

            // 垂直居中
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        /**
         * Applies the same follow-tag rules that onBindViewHolder uses for comment authors, here
         * for replies. Authors get no tag, FOLLOWED and MUTUAL get their labels, and a null
         * followStatus or any other type hides the tag.
         */
        fun bindFollowStatus(textView: TextView, authorInfo: AuthorInfoDTO) {
            if (isAuthor(authorInfo)) {
                // 作者不显示关注标签
                textView.visibility = GONE
            } else if (authorInfo.followStatus != null) {
                when (authorInfo.followStatusType) {
                    FollowStatusType.FOLLOWED -> {
                        textView.text = "已关注"
                        textView.visibility = VISIBLE
                    }
                    FollowStatusType.MUTUAL -> {
                        textView.text = "互相关注"
                        textView.visibility = VISIBLE
                    }
                    else -> {
                        textView.visibility = GONE
                    }
                }
            } else {
                textView.visibility = GONE
            }
        }

        /**
         * Gives a tag a rounded background. The later GradientDrawable assignment replaces the
         * plain color set first, keeping the same color and adding an 8 dp corner radius.
         */
        fun styleTag(textView: TextView) {
            // 统一对齐关注和作者标签样式
            textView.setBackgroundColor(textView.context.getColor(R.color.label_background))
            textView.setTextColor(textView.context.getColor(R.color.primary_text))

            // 调整大小和间距以与认证图标对齐
            textView.layoutParams?.let { params ->
                params.height = SizeUtils.dp(32)
                textView.layoutParams = params
            }

            // The text size is set in raw pixels from SizeUtils.dp, so it follows the same scale
            // as the margins and ignores the system font-scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(22).toFloat())
            textView.setPadding(
                SizeUtils.dp(10),
                SizeUtils.dp(0),  // 减小上下内边距以保持对齐
                SizeUtils.dp(10),
                SizeUtils.dp(0)
            )

            val background = GradientDrawable()
            background.setColor(textView.context.getColor(R.color.label_background))
            background.cornerRadius = SizeUtils.dp(8).toFloat()
            textView.background = background
        }

        /**
         * Rebuilds the reply block from scratch. All child views are removed, then one freshly
         * inflated row per reply is added in list order, and only index 0 is flagged as the first
         * reply. An empty list leaves the container empty. updateExpandButton then hides the
         * expand button for any non-empty list.
         */
        fun bindReplies(comment: CommentDTO, replies: List<ReplyDTO>) {
            // 清除现有回复
            repliesContainer.removeAllViews()

            // 添加每条回复
            for (i in replies.indices) {
                val reply = replies[i]
                val replyView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_note_reply, repliesContainer, false)

                // 标记是否是第一条回复
                val isFirstReply = (i == 0)
                bindReply(replyView,comment, reply, isFirstReply)
                repliesContainer.addView(replyView)
            }

            // 更新展开按钮
            updateExpandButton(comment, replies)
        }

        /**
         * Fills one freshly inflated item_note_reply view. Because every reply row is new, all
         * styling, sizing and listeners are applied here on each bind instead of once in init. The
         * margin casts have the same MarginLayoutParams requirement as the comment row.
         */
        fun bindReply(replyView: View, comment: CommentDTO, reply: ReplyDTO, isFirstReply: Boolean) {
            val replyAvatar = replyView.findViewById<ImageView>(R.id.reply_avatar)
            val replyUserName = replyView.findViewById<TextView>(R.id.reply_user_name)
            val replyCertIcon = replyView.findViewById<ImageView>(R.id.reply_user_certification_icon)
            val replyFollowStatus = replyView.findViewById<TextView>(R.id.reply_follow_status_tag)
            val replyAuthorTag = replyView.findViewById<TextView>(R.id.reply_author_tag)
            val replyContent = replyView.findViewById<TextView>(R.id.reply_content)
            val replyTime = replyView.findViewById<TextView>(R.id.reply_time)
            val replyLocation = replyView.findViewById<TextView>(R.id.reply_location)
            val replyLikeCount = replyView.findViewById<TextView>(R.id.reply_like_count)
            val replyLikeButton = replyView.findViewById<ImageView>(R.id.reply_like_button)

            // 应用字体样式
            TextStyleUtil.applyTextStyle(replyUserName, 28, 400)
            replyUserName.setTextColor(context.toContextColors().secondaryTextColor())

            TextStyleUtil.applyTextStyle(replyContent, 28, 300)
            replyContent.setTextColor(context.toContextColors().contentTextColor())

            replyTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(26).toFloat())

            replyLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(26).toFloat())

            var replyReplyButton = replyView.findViewById<TextView>(R.id.reply_reply_button)
            TextStyleUtil.applyTextStyle(replyReplyButton, 26, 400)
            replyReplyButton.setTextColor(context.toContextColors().secondaryTextColor())

            // 调整回复项布局
            val replyAvatarParams = replyAvatar.layoutParams
            // Reply avatars are sized here, before loadAvatar reads these params to choose the
            // request size.
            replyAvatarParams.width = SizeUtils.dp(48)
            replyAvatarParams.height = SizeUtils.dp(48)
            replyAvatar.layoutParams = replyAvatarParams

            // 调整回复缩进
            val replyContentContainer = replyView.findViewById<View>(R.id.reply_content_container)
            val replyContentParams = replyContentContainer.layoutParams as ViewGroup.MarginLayoutParams
            replyContentParams.leftMargin = SizeUtils.dp(8)
            replyView.findViewById<View>(R.id.reply_content_container).layoutParams = replyContentParams

            // 上下内边距
            replyView.setPadding(0, SizeUtils.dp(8), 0, SizeUtils.dp(8))

            // 调整关注和作者标签间距
            val replyFollowParams = replyFollowStatus.layoutParams as ViewGroup.MarginLayoutParams
            replyFollowParams.leftMargin = SizeUtils.dp(6)
            replyFollowStatus.layoutParams = replyFollowParams

            val replyAuthorParams = replyAuthorTag.layoutParams as ViewGroup.MarginLayoutParams
            replyAuthorParams.leftMargin = SizeUtils.dp(6)
            replyAuthorTag.layoutParams = replyAuthorParams

            // 调整内容与时间间距
            val replyContentParams2 = replyContent.layoutParams as ViewGroup.MarginLayoutParams
            replyContentParams2.topMargin = SizeUtils.dp(2)
            replyContent.layoutParams = replyContentParams2

            val replyTimeParent = replyTime.parent as View
            val replyTimeParams = replyTimeParent.layoutParams as ViewGroup.MarginLayoutParams
            replyTimeParams.topMargin = SizeUtils.dp(6)
            replyTimeParent.layoutParams = replyTimeParams

            // 调整点赞区域上边距
            val replyLikeParent = replyLikeButton.parent.parent as View
            val replyLikeParams = replyLikeParent.layoutParams as ViewGroup.MarginLayoutParams
            replyLikeParams.topMargin = SizeUtils.dp(6)
            replyLikeParent.layoutParams = replyLikeParams

            // 调整点赞数字号和高度
            replyLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(22).toFloat())
            val replyLikeCountParams = replyLikeCount.layoutParams
            replyLikeCountParams.height = SizeUtils.dp(30)
            replyLikeCount.layoutParams = replyLikeCountParams

            // 调整回复按钮与点赞区域之间的间距
            val replyReplyButtonParams = replyReplyButton.layoutParams as ViewGroup.MarginLayoutParams
            replyReplyButtonParams.leftMargin = SizeUtils.dp(10)
            replyReplyButton.layoutParams = replyReplyButtonParams

            // 调整回复点赞按钮大小
            val replyLikeButtonParams = replyLikeButton.layoutParams
            replyLikeButtonParams.width = SizeUtils.dp(50)
            replyLikeButtonParams.height = SizeUtils.dp(50)
            replyLikeButton.layoutParams = replyLikeButtonParams

            // 调整回复缩小点赞容器间距
            val replyLikeContainer2 = replyView.findViewById<View>(R.id.reply_like_container)
            val replyLikeParams2 = replyLikeContainer2.layoutParams as ViewGroup.MarginLayoutParams
            replyLikeParams2.topMargin = 0
            replyLikeContainer2.layoutParams = replyLikeParams2

            // 调整时间与位置间距
            val replyLocationParams = replyLocation.layoutParams as ViewGroup.MarginLayoutParams
            replyLocationParams.leftMargin = SizeUtils.dp(10)
            replyLocation.layoutParams = replyLocationParams

            // 回复子点击
            replyReplyButton.setOnClickListener(ReplyButtonClickListener(this@NoteCommentAdapter, comment, reply))


            // 样式化关注标签和作者标签
            styleTag(replyFollowStatus)
            styleTag(replyAuthorTag)

            // 认证图标样式统一
            styleCertificationIcon(replyCertIcon)

            // Bind user info
            reply.fromUser?.let { user ->
                // 安全地加载头像
                loadAvatar(replyAvatar, user.avatarUrl)
                replyUserName.text = user.name

                // As in the comment row, pending Picasso loads into this icon are cancelled before
                // the EPIC check sets or hides it.
                Picasso.with(itemView.context).cancelRequest(replyCertIcon)
                if (user.identityType.equals("EPIC", ignoreCase = true)) {
                    replyCertIcon.setImageResource(R.drawable.recommend_icon)
                    replyCertIcon.visibility = VISIBLE
                } else {
                    replyCertIcon.visibility = GONE
                }

                // 应用一级评论的关注样式到回复的第一条评论
                if (isFirstReply) {
                    // 如果此回复是评论的第一条回复
                    // 判断是否与第一条回复为同一用户
                    if (user.yumUserId == comment.firstReply?.fromUser?.yumUserId) {
                        // When this user's id equals the id on comment.firstReply.fromUser, both
                        // tags are taken from that firstReply user object rather than from
                        // reply.fromUser. In bindReplies this covers index 0 of a loaded list. If
                        // firstReply.fromUser is null, neither tag is touched and both keep their
                        // inflated state.
                        comment.firstReply?.fromUser?.let { firstUser ->
                            // 使用同样的关注状态逻辑
                            bindFollowStatus(replyFollowStatus, firstUser)

                            // 检查是否是作者回复
                            if (isAuthor(firstUser)) {
                                replyAuthorTag.visibility = VISIBLE
                            } else {
                                replyAuthorTag.visibility = GONE
                            }
                        }
                    } else {
                        // 普通用户的回复，使用标准的关注状态逻辑
                        bindFollowStatus(replyFollowStatus, user)

                        // 检查是否是作者回复
                        if (isAuthor(user)) {
                            replyAuthorTag.visibility = VISIBLE
                        } else {
                            replyAuthorTag.visibility = GONE
                        }
                    }
                } else {
                    // 普通回复，使用标准的关注状态逻辑
                    bindFollowStatus(replyFollowStatus, user)

                    // 检查是否是作者回复
                    if (isAuthor(user)) {
                        replyAuthorTag.visibility = VISIBLE
                    } else {
                        replyAuthorTag.visibility = GONE
                    }
                }
            }

            // Bind reply content with emoticons
            reply.commentContent?.let { originalContent ->
                // Check if this is a direct reply to root comment
                val content = if (reply.parentCommentId != null && reply.rootCommentId != null &&
                    reply.parentCommentId == reply.rootCommentId
                ) {
                    // Direct reply to root - just show the content without "回复" prefix
                    originalContent
                } else {
                    // For replies to other comments (reply-to-reply)
                    reply.toUser?.let { toUser ->
                        if (!toUser.name.isNullOrEmpty()) {
                            "回复 ${toUser.name}: ${reply.commentContent}"
                        } else {
                            originalContent
                        }
                    } ?: originalContent
                }
                // Non-first replies get a negative vertical offset
                val verticalOffset = if (isFirstReply) 0 else -6
                // The plain text is used when parentCommentId equals rootCommentId and both are
                // non-null; otherwise a toUser with a non-empty name adds a prefix. For example,
                // parent "c9" and root "c9" give the text as is. Parent "r4", root "c9" and toUser
                // name "A" give "回复 A: text". With no toUser, or an empty name, the text stays as
                // is.
                val processedContent = EmoticonParser
                    .processTextWithEmoticons(replyContent.context, content, 30, verticalOffset)

                replyContent.setText(processedContent, TextView.BufferType.SPANNABLE)
            }

            // Bind time
            reply.commentTime?.let { time ->
                replyTime.text = time
            }

            // Bind location
            reply.publishLocation?.let { location ->
                replyLocation.text = location
                replyLocation.visibility = VISIBLE
            } ?: run {
                replyLocation.visibility = GONE
            }

            // Bind state
            if (reply.likeCount != null && reply.likeCount!! > 0) {
                // A null or zero likeCount hides the number. The !! is reached only after the null
                // check has passed.
                replyLikeCount.text = reply.likeCount.toString()
                replyLikeCount.visibility = VISIBLE
            } else {
                replyLikeCount.visibility = GONE
            }

            // Only an explicit true counts as liked. Null and false both show the normal icon and
            // clear isSelected.
            if (reply.like == true) {
                replyLikeButton.isSelected = true
                replyLikeButton.setImageResource(R.drawable.praiseselect)
            } else {
                replyLikeButton.isSelected = false
                replyLikeButton.setImageResource(R.drawable.praisenormal)
            }

            // 处理回复的点赞点击
            replyLikeButton.setOnClickListener(ReplyLikeClickListener(this, this@NoteCommentAdapter, reply, 0))

            // 头像和昵称点击
            val clickListener = ReplyUserClickListener(reply, this, 0)
            // A single listener instance serves both the avatar and the name, so a tap on either
            // is handled the same way.
            replyAvatar.setOnClickListener(clickListener)
            replyUserName.setOnClickListener(clickListener)

            // 回复项点击
            replyView.setOnClickListener(ReplyItemClickListener(this, reply, comment, this@NoteCommentAdapter))
        }

        // Update the expand button based on whether there are more replies
        fun updateExpandButton(comment: CommentDTO, replies: List<ReplyDTO>?) {
            // If we already have replies loaded, hide the expand button
            if (replies != null && replies.isNotEmpty()) {
                // A non-empty loaded list hides the button whatever replyCount says.
                expandRepliesButton.visibility = GONE
                return
            }

            // Calculate potential remaining replies
            var loadedCount = 0
            // Otherwise the number shown is replyCount minus the one preview reply. replyCount 5
            // with a firstReply gives 4 and the text 展开4条回复. replyCount 1 with a firstReply gives
            // 0 and hides the button. A null replyCount counts as 0, so the result is then never
            // above zero.
            if (comment.firstReply != null) {
                loadedCount = 1
            }

            val totalReplies = comment.replyCount ?: 0
            val remainingCount = totalReplies - loadedCount

            if (remainingCount > 0) {
                expandRepliesButton.visibility = VISIBLE
                expandRepliesButton.text = "展开${remainingCount}条回复"
            } else {
                expandRepliesButton.visibility = GONE
            }
        }

        /**
         * Asks for confirmation before deleting. onCommentDeleteClicked runs only after the
         * positive button is pressed, and the negative button has no handler, so it just dismisses
         * the dialog. If listener is unset, confirming does nothing.
         */
        fun showDeleteDialog(comment: CommentDTO) {
            AlertDialog.Builder(itemView.context)
                .setTitle("删除评论")
                .setMessage("确定要删除这条评论吗？")
                .setPositiveButton("删除") { _, _ ->
                    listener?.onCommentDeleteClicked(comment)
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    /**
     * Decides which rows ListAdapter rebinds after submitList.
     */
    class CommentDiffCallback : DiffUtil.ItemCallback<CommentDTO>() {
        override fun areItemsTheSame(oldItem: CommentDTO, newItem: CommentDTO): Boolean {
            // Identity is commentId alone, so a refreshed object for the same comment counts as an
            // update rather than a removal plus an insertion.
            return oldItem.commentId == newItem.commentId
        }

        /**
         * Only content, like count, reply count and the like flag are compared. A change limited
         * to other fields, such as fromUser, firstReply, time or location, is not seen as a change
         * and does not rebind the row. Neither is a change made only in repliesByCommentId.
         */
        override fun areContentsTheSame(oldItem: CommentDTO, newItem: CommentDTO): Boolean {
            return oldItem.commentContent == newItem.commentContent &&
                    oldItem.likeCount == newItem.likeCount &&
                    oldItem.replyCount == newItem.replyCount &&
                    oldItem.like == newItem.like
        }
    }

    // Add replies to a comment
    fun sendComment(
        parentCommentId: String,
        replyContent: String,
        toUserId: String?,
        callback: CommentOperation.CommentCallback
    ) {
        // Posts replyContent as a reply to parentCommentId on the current note, passing the
        // literal 2 to postComment as given. toUserId may be null. The callback receives the
        // outcome from CommentOperation.
        noteInfo?.noteId?.let { noteId ->
            CommentOperation.postComment(
                noteId,
                2,
                parentCommentId,
                toUserId,
                replyContent,
                callback
            )
        } ?: run {
            // Without noteInfo or a noteId, nothing is sent. The callback reports failure at once,
            // on the calling thread, with null for both remaining arguments.
            callback.onResult(false, null, null)
        }
    }
}
