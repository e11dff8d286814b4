/*
 * Builds one comment row in code with Anko: an avatar on the left, a middle column with name,
 * level icon, tag, content, time and a reply label, and a like column on the right. The init block
 * creates every child and stores it in the lateinit fields, so those are set once construction
 * ends, while model must be assigned before any click reaches openProfilePortal or the long-press
 * listener. Each click listener is built from this view plus a numeric code, and long presses on
 * the middle column reach onPressListener through CommentItemLongClickListener. bindLikeState then
 * updates the like column from a LikeTask.LikeState.
 */
package com.fenrevik.aiyum.page.comment

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.android.yoda.fragment.face.ActionViewClickListener
import com.meituan.android.yoda.fragment.face.FaceActionClickListener
import com.meituan.android.yoda.fragment.face.FaceClickListener
import com.meituan.passport.ActionClickListener4
import com.meituan.passport.TargetClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.comment.model.CommentItem
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding

class CommentItemView(context: Context) : FrameLayout(context) {
    lateinit var avatarImage: ImageView
    lateinit var nameText: TextView
    lateinit var levelImage: ImageView
    lateinit var tagText: TextView
    lateinit var contentText: TextView
    lateinit var timeText: TextView
    lateinit var likeImage: ImageView
    lateinit var likeText: TextView
    var onReplyListener: ((CommentItem) -> Unit)? = null
    /**
     * Called with the bound model on a long press of the middle column; its Boolean result tells
     * Android whether the press was consumed, and a null listener counts as not consumed.
     */
    var onPressListener: ((CommentItem) -> Boolean)? = null

    /**
     * Must be set before the first click or long press reads it, since reading a lateinit property
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: CommentItem

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the parent's width and is
        // as tall as its content.
        layoutParams = FrameLayout.LayoutParams(-1, -2)
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.toPx(20)
            }
            avatarImage = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Clipping to the outline gives the image the background's shape; a corner radius
                // of 24 on a 48 by 48 view yields a circle.
                clipToOutline = true
                background = GradientDrawable().apply {
                    val radius = SizeUtils.toPx(24).toFloat()
                    cornerRadius = radius
                }
                isClickable = true
                setOnClickListener(FaceActionClickListener(this@CommentItemView, 8))
            }.lparams {
                width = SizeUtils.toPx(48)
                height = SizeUtils.toPx(48)
                topMargin = SizeUtils.toPx(6)
            }
            linearLayout {
                orientation = LinearLayout.VERTICAL
                // Width 0 with weight 1 lets this column take whatever width the avatar and like
                // column leave, so long text wraps inside it instead of pushing the like column
                // out of the row.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                    leftMargin = SizeUtils.toPx(20)
                }
                isClickable = true
                // Taps and long presses anywhere in the column that no clickable child takes land
                // here; the long press goes through CommentItemLongClickListener to
                // onPressListener.
                setOnClickListener(ActionClickListener4(this@CommentItemView, 7))
                isLongClickable = true
                setOnLongClickListener(CommentItemLongClickListener(this@CommentItemView))
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    nameText = textView {
                        setTextColor(context.toContextColors().secondaryText())
                        TextStyleUtil.setTextSizeDp(this, 30)
                        lineHeight = SizeUtils.toPx(42)
                        TextStyleUtil.setTypefaceStyle(this, 400)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        isClickable = true
                        setOnClickListener(FaceClickListener(this@CommentItemView, 6))
                    }.lparams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    levelImage = imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // Starts GONE so it takes no space, margin included, until something makes
                        // it visible.
                        visibility = View.GONE
                    }.lparams {
                        width = SizeUtils.toPx(28)
                        height = SizeUtils.toPx(28)
                        leftMargin = SizeUtils.toPx(10)
                    }
                    tagText = textView {
                        setTextColor(context.toContextColors().primaryText())
                        TextStyleUtil.setTextSizeDp(this, 20)
                        TextStyleUtil.setTypefaceStyle(this, 300)
                        background = GradientDrawable().apply {
                            setColor(context.toContextColors().secondaryFill())
                            val space = SizeUtils.toPx(8).toFloat()
                            cornerRadius = space
                        }
                        horizontalPadding = SizeUtils.toPx(8)
                        verticalPadding = SizeUtils.toPx(4)
                        // Hidden like the level icon, so a comment without a tag leaves no gap
                        // after the name.
                        visibility = View.GONE
                    }.lparams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        leftMargin = SizeUtils.toPx(6)
                    }
                }
                contentText = textView {
                    setTextColor(context.toContextColors().primaryText())
                    TextStyleUtil.setTextSizeDp(this, 30)
                    lineHeight = SizeUtils.toPx(42)
                    ellipsize = TextUtils.TruncateAt.END
                    TextStyleUtil.setTypefaceStyle(this, 300)
                    // LinkMovementMethod makes clickable spans in the comment text react to taps;
                    // without it links would show but do nothing.
                    movementMethod = LinkMovementMethod.getInstance()
                }.lparams {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    topMargin = SizeUtils.toPx(8)
                }
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = SizeUtils.toPx(8)
                    }

                    timeText = textView {
                        setTextColor(context.toContextColors().secondaryText())
                        TextStyleUtil.setTextSizeDp(this, 26)
                        lineHeight = SizeUtils.toPx(26)
                        TextStyleUtil.setTypefaceStyle(this, 300)
                    }.lparams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }

                    textView {
                        // Reply label; since it is clickable itself, its taps go to
                        // ActionViewClickListener and not to the surrounding column's listener.
                        text = "回复"
                        setTextColor(context.toContextColors().secondaryText())
                        TextStyleUtil.setTextSizeDp(this, 26)
                        lineHeight = SizeUtils.toPx(26)
                        TextStyleUtil.setTypefaceStyle(this, 400)
                        isFocusable = true
                        isClickable = true
                        setOnClickListener(ActionViewClickListener(this@CommentItemView, 2))
                    }.lparams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        leftMargin = SizeUtils.toPx(10)
                    }
                }
            }
            linearLayout {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL

                isClickable = true
                isFocusable = true
                // The whole like column, icon and count together, is one tap target.
                setOnClickListener(TargetClickListener(this@CommentItemView, 3))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = SizeUtils.toPx(30)
                }

                likeImage = imageView {
                    // Shows the outline icon until bindLikeState is first called.
                    setImageResource(R.drawable.praise_outline)
                }.lparams {
                    width = SizeUtils.toPx(50)
                    height = SizeUtils.toPx(50)
                }

                likeText = textView {
                    TextStyleUtil.setTextSizeDp(this, 22)
                    setTextColor(context.toContextColors().secondaryText())
                    TextStyleUtil.setTypefaceStyle(this, 400)
                }.lparams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    topMargin = SizeUtils.toPx(6)
                }
            }
        }
    }

    /**
     * Opens the profile of the comment's author: PortalLinks.guestOrMe builds a link from the
     * author's yumUserId with both other arguments null, and YumPortal dispatches its URI from
     * this view's context. It reads model, so an item must already be bound.
     */
    fun openProfilePortal() {
        val currentFromUserId = this.model.fromUser.yumUserId
        YumPortal.dispatch(this.context, PortalLinks.guestOrMe(currentFromUserId, null, null).toUri())
    }

    /**
     * Enabled picks the filled icon, otherwise the outline one, and mode is shown as the count
     * only when above zero. For example mode 3 shows "3" beside the filled or outline icon, while
     * mode 0 still sets the text "0" but hides it, leaving the icon alone.
     */
    fun bindLikeState(state: LikeTask.LikeState) {
        likeImage.setImageResource(if (state.enabled) R.drawable.praise_filled else R.drawable.praise_outline)
        likeText.text = state.mode.toString()
        likeText.visibility = if (state.mode > 0) View.VISIBLE else View.GONE
    }
}
