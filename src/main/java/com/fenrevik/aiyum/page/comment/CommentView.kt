/*
 * Builds one comment card in code: an avatar, a name row with a verification icon and tag, the
 * comment body, a time line, a like column, a stack of reply rows, and a divider row with expand
 * text. The init block only creates and lays out the views; it fills no data. The caller assigns
 * model and calls addReply, updateLikeState and updateExpandText to fill them. Clicks and presses
 * on the card and on each reply row go out through the three nullable listener properties, so the
 * host decides what a press does.
 */
package com.fenrevik.aiyum.page.comment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.HORIZONTAL
import android.widget.LinearLayout.VERTICAL
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.richtext.ConstantValueFunction
import com.fenrevik.aiyum.foundation.richtext.RichTextParser
import com.fenrevik.aiyum.foundation.richtext.RunnableClickSpan
import com.fenrevik.aiyum.foundation.size.px
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.comment.model.CommentDetailState
import com.fenrevik.aiyum.page.comment.model.CommentItem
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

/**
 * The root FrameLayout sets its own layout params in init. A parent that gives it new params
 * replaces the 60px bottom margin.
 */
class CommentView(context: Context) : FrameLayout(context) {

    /**
     * This is the root comment the card shows. It must be assigned before openProfile,
     * updateExpandText, a press on the body, or addReply, because all of them read it and lateinit
     * throws if it is still unset.
     */
    lateinit var model: CommentDetailState

    lateinit var avatarImage: ImageView
    lateinit var usernameText: TextView
    lateinit var verifyImage: ImageView
    lateinit var userTagText: TextView
    lateinit var contentText: TextView
    lateinit var timeLocationText: TextView
    lateinit var likeImage: ImageView
    lateinit var likeText: TextView
    /**
     * Holds one CommentItemView per reply. Its child order is kept in step with replyViews by
     * addReply.
     */
    lateinit var replyContainer: LinearLayout
    /**
     * Holds the divider and expand text. Only updateExpandText changes its visibility.
     */
    lateinit var expandContainer: LinearLayout
    lateinit var expandText: TextView

    var text: String = ""

    /**
     * Gets the reply's commentId and its author's profile when a child row reports a reply
     * request.
     */
    var onReplyListener: ((String, UserProfile) -> Unit)? = null

    /**
     * Gets the root model on a tap or long press of the left column. On a long press, its Boolean
     * result tells whether the press was consumed.
     */
    var onPressListener: ((CommentDetailState) -> Boolean)? = null

    /**
     * Gets the reply's CommentItem when a reply row is pressed. When this is null, the row
     * receives false.
     */
    var onReplyPressListener: ((CommentItem) -> Boolean)? = null

    /**
     * Mirrors the children of replyContainer by index, so callers can find a reply's view without
     * walking the layout.
     */
    val replyViews = ArrayList<CommentItemView>()

    init {
        // Sizes the card to the parent's width and its content's height, and spaces cards 60px
        // apart vertically.
        val lp = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        lp.bottomMargin = 60.px
        layoutParams = lp

        verticalLayout {
            // Anko's verticalLayout creates a LinearLayout, and each block here sets orientation
            // by hand. Many of these "vertical" layouts are therefore horizontal rows.
            orientation = HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            avatarImage = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // clipToOutline uses the rounded GradientDrawable background as the clip shape. A
                // 35px radius on a 70px square makes the avatar a circle.
                clipToOutline = true
                background = GradientDrawable().apply {
                    cornerRadius = 35.px.toFloat()
                }
                isFocusable = true
                isClickable = true
                setOnClickListener { openProfile() }
            }.lparams(70.px, 70.px) {
                topMargin = 6.px
            }

            verticalLayout {
                orientation = VERTICAL
                // Zero width with weight 1 lets this column take all width left after the avatar
                // and its 20px margin.
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT).apply {
                    leftMargin = 20.px
                    weight = 1f
                }

                // Top row: left column + like column
                verticalLayout {
                    orientation = HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                    // Left column: name + content + footer
                    verticalLayout {
                        orientation = VERTICAL
                        layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT).apply { weight = 1f }
                        // Only this left column reacts to presses. The like column and the reply
                        // stack sit outside it.
                        isClickable = true
                        setOnClickListener { onPressListener?.invoke(model) }
                        isLongClickable = true
                        // When no listener is set, the Elvis returns true, so the long press is
                        // still consumed and no plain click follows it.
                        setOnLongClickListener { onPressListener?.invoke(model) ?: true }

                        // Name row
                        verticalLayout {
                            orientation = HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                            usernameText = textView {
                                textColor = context.toContextColors().secondaryTextColor()
                                setTextSizeDp(30)
                                lineHeight = 42.px
                                setTypefaceStyle(400)
                                // A single ellipsized line keeps a long name from pushing the
                                // verify icon and tag out of the row.
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                isClickable = true
                                isFocusable = true
                                setOnClickListener { openProfile() }
                            }.lparams(WRAP_CONTENT, WRAP_CONTENT)

                            verifyImage = imageView {
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                // Starts hidden. Nothing in this class shows the root comment's
                                // verify icon or tag.
                                visibility = View.GONE
                            }.lparams(28.px, 28.px) {
                                leftMargin = 10.px
                            }

                            userTagText = textView {
                                textColor = context.toContextColors().primaryTextColor()
                                setTextSizeDp(20)
                                setTypefaceStyle(300)
                                background = GradientDrawable().apply {
                                    setColor(context.toContextColors().fillColor())
                                    cornerRadius = 8.px.toFloat()
                                }
                                horizontalPadding = 8.px
                                verticalPadding = 4.px
                                visibility = View.GONE
                            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                                leftMargin = 6.px
                            }
                        }

                        // Content
                        contentText = textView {
                            textColor = context.toContextColors().primaryTextColor()
                            setTextSizeDp(30)
                            lineHeight = 42.px
                            ellipsize = TextUtils.TruncateAt.END
                            setTypefaceStyle(300)
                            // LinkMovementMethod lets clickable spans in the body receive taps.
                            movementMethod = LinkMovementMethod.getInstance()
                        }.lparams(MATCH_PARENT, WRAP_CONTENT) {
                            topMargin = 8.px
                        }

                        // Footer: time + reply button
                        verticalLayout {
                            orientation = HORIZONTAL
                            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                topMargin = 10.px
                            }

                            timeLocationText = textView {
                                textColor = context.toContextColors().secondaryTextColor()
                                setTextSizeDp(26)
                                lineHeight = 26.px
                                setTypefaceStyle(300)
                            }.lparams(WRAP_CONTENT, WRAP_CONTENT)

                            textView {
                                text = "回复"
                                textColor = context.toContextColors().secondaryTextColor()
                                setTextSizeDp(26)
                                lineHeight = 26.px
                                setTypefaceStyle(400)
                                isFocusable = true
                                isClickable = true
                                setOnClickListener { }
                            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                                leftMargin = 10.px
                            }
                        }
                    }

                    // Right column: like
                    verticalLayout {
                        orientation = VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        isClickable = true
                        isFocusable = true
                        setOnClickListener { }
                        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            leftMargin = 30.px
                        }

                        likeImage = imageView {
                            setImageResource(R.drawable.praise_outline)
                        }.lparams(50.px, 50.px)

                        likeText = textView {
                            setTextSizeDp(22)
                            textColor = context.toContextColors().secondaryTextColor()
                            setTypefaceStyle(400)
                        }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                            topMargin = 6.px
                        }
                    }
                }

                // Reply container
                replyContainer = verticalLayout {
                    orientation = VERTICAL
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                }

                // Expand container
                expandContainer = verticalLayout {
                    orientation = HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = 20.px
                    }

                    // A 48px-wide, 1px-high line, drawn in the divider colour, sits in front of
                    // the expand text.
                    view {
                        backgroundColor = context.toContextColors().dividerColor()
                        layoutParams = LinearLayout.LayoutParams(48.px, 1)
                    }

                    expandText = textView {
                        textColor = Color.parseColor("#133667")
                        setTextSizeDp(30)
                        lineHeight = 42.px
                        setTypefaceStyle(400)
                        isClickable = true
                        isFocusable = true
                        setOnClickListener { }
                    }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                        leftMargin = 20.px
                    }
                }
            }
        }
    }

    /**
     * Builds a CommentItemView from reply and inserts it at index in both replyViews and
     * replyContainer. index must be in 0..replyViews.size, or ArrayList.add throws before the view
     * is attached. It reads model.commentId, so model must already be set.
     */
    fun addReply(reply: CommentItem, index: Int) {
        // Shows the container again in case a caller hid it while it had no replies.
        if (replyContainer.visibility == View.GONE) {
            replyContainer.visibility = View.VISIBLE
        }
        val replyView = CommentItemView(context).also { view ->
            val item = reply
            view.model = item
            // An empty avatar URL skips loading, so the row keeps whatever image CommentItemView
            // sets by default. A failed load falls back to default_avatar.
            if (item.fromUser.avatarUrl.isNotEmpty()) {
                Picasso.with(view.context)
                    .load(item.fromUser.avatarUrl)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(view.avatarImage)
            }
            view.nameText.text = item.fromUser.name
            // An empty certification URL hides the level icon, so a reused-looking row never keeps
            // a stale icon.
            if (item.fromUser.certificationUrl.isNotEmpty()) {
                view.levelImage.visibility = View.VISIBLE
                Picasso.with(view.context).load(item.fromUser.certificationUrl).apply {
                    c = true
                    f()
                }.into(view.levelImage)
            } else {
                view.levelImage.visibility = View.GONE
            }
            // Set tag text from followStatus
            val followStatus = item.fromUser.followStatus?.value
            if (followStatus == FollowStatusType.MUTUAL) {
                view.tagText.visibility = View.VISIBLE
                view.tagText.text = "相互关注"
            } else if (followStatus == FollowStatusType.FOLLOWED) {
                view.tagText.visibility = View.VISIBLE
                view.tagText.text = "你的关注"
            } else {
                view.tagText.visibility = View.GONE
            }
            // Each handler makes spans of that class in the parsed content use fixed styles.
            // Colour becomes the primary text colour and size becomes 30px. Click spans are mapped
            // through RichTextMapper, bound to this reply and its view.
            val parser = RichTextParser()
            parser.registerHandler(ForegroundColorSpan::class.java, ConstantValueFunction(ForegroundColorSpan(view.context.toContextColors().primaryTextColor())))
            parser.registerHandler(AbsoluteSizeSpan::class.java, ConstantValueFunction(AbsoluteSizeSpan(30.px)))
            parser.registerHandler(RunnableClickSpan::class.java, RichTextMapper(item, view))
            val followUpContent = parser.parseText(item.content)
            // If parentCommentId != rootComment.id, prepend "回复 <targetUsername>: "
            if (item.parentCommentId != model.commentId) {
                val builder = SpannableStringBuilder()
                val prefixSpan = SpannableString("回复 ").apply {
                    // "回复 " is three chars (two CJK characters and a space), so the range 0..3
                    // covers the whole string.
                    setSpan(ForegroundColorSpan(view.context.toContextColors().primaryTextColor()), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(30.px), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                builder.append(prefixSpan)
                val usernameSpan = SpannableString("${item.toUser.name} ").apply {
                    // The span end is name length + 1 so it covers the trailing space. For
                    // example, the name "Ann" gives "Ann ", which spans 0..4. Only the name takes
                    // the secondary colour and weight 400.
                    setSpan(ForegroundColorSpan(view.context.toContextColors().secondaryTextColor()), 0, item.toUser.name.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(30.px), 0, item.toUser.name.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(TypefaceSpan(Typeface.create(null, 400, false)), 0, item.toUser.name.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                builder.append(usernameSpan)
                val colonSpan = SpannableString(": ").apply {
                    setSpan(ForegroundColorSpan(view.context.toContextColors().primaryTextColor()), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(30.px), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                builder.append(colonSpan)
                // The parsed content keeps its own spans after the styled prefix.
                builder.append(followUpContent)
                view.contentText.text = builder
            } else {
                view.contentText.text = followUpContent
            }
            // Joins time and location with one space. An empty location leaves a trailing space.
            view.timeText.text = "${item.commentTime} ${item.publishLocation}"
            // Sets the like state's consumer so later like-state changes rebind this row. The next
            // line draws the current value at once, without waiting for a change.
            item.likeState?.consumer = io.reactivex.functions.Consumer { view.bindLikeState(it) }
            item.likeState?.let { view.bindLikeState(it.value) }
            // Turns the row's CommentItem callback into the card's (commentId, fromUser) form.
            // When onReplyListener is null, the call does nothing.
            view.onReplyListener = { reply ->
                onReplyListener?.invoke(reply.commentId, reply.fromUser)
            }
            // A press returns the host's result, or false when no reply-press listener is set.
            view.onPressListener = {
                onReplyPressListener?.invoke(it) ?: false
            }
            // The same index in both lists keeps replyViews[i] as the view at child i of
            // replyContainer.
            replyViews.add(index, view)
            replyContainer.addView(view, index)
        }
    }

    /**
     * Builds a portal link from the root comment author's yumUserId and hands its URI to YumPortal
     * to navigate. Both the avatar and the username call this.
     */
    fun openProfile() {
        val link = PortalLinks.guestOrMe(model.user.yumUserId, null, null)
        YumPortal.dispatch(context, link.toUri())
    }

    /**
     * Reads both counts from LiveData, so a null value before the first emission counts as 0.
     */
    fun updateExpandText() {
        val likeCount = model.likeCountLiveData.value?.toInt() ?: 0
        val replyCount = model.repliesLiveData.value?.size ?: 0
        val netCount = likeCount - replyCount

        // The row shows only for a positive difference. For example, 5 and 2 give 3, so the row is
        // visible and reads "展开 3 条回复" ("expand 3 replies"). 2 and 5 give -3, so the row is
        // hidden, though the text is still set.
        expandContainer.visibility = if (netCount <= 0) View.GONE else View.VISIBLE
        expandText.text = "展开 $netCount 条回复"
    }

    /**
     * Shows the filled icon when enabled and the outline icon otherwise. It writes mode as the
     * number under the icon.
     */
    fun updateLikeState(state: LikeTask.LikeState) {
        likeImage.setImageResource(
            if (state.enabled) R.drawable.praise_filled else R.drawable.praise_outline
        )
        likeText.text = state.mode.toString()
        // A mode of 0 or less hides the number, while the icon stays.
        likeText.visibility = if (state.mode > 0) View.VISIBLE else View.GONE
    }

    companion object {
        const val UNSET = 0
    }
}
