/*
 * Shows a comment panel made of a white header with rounded top corners, holding a title and a
 * close icon, above a CommentActionHandler list that fills the rest of the height. The view is
 * built with Anko DSL calls in init, so titleView and commentList are assigned during
 * construction. When the list reports a reply, an AlbumComponentCallback of type 0 stores the
 * reply target id and user on this view and passes the user's name to onReplyListener. The close
 * icon forwards to onCloseListener.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.page.map.component.NoOpClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.comment.CommentActionHandler
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

class AlbumReplyView(context: Context) : FrameLayout(context) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * This is not assigned in this class, so reading it before something else sets it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var album: AlbumPageViewModel

    var onReplyListener: ((String) -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null

    /**
     * The reply callback sets this together with replyUser, and both are null until the first
     * reply is picked.
     */
    internal var replyTargetId: String? = null
    internal var replyUser: UserProfile? = null

    lateinit var titleView: TextView
    lateinit var commentList: CommentActionHandler

    init {
        // Anko's linearLayout adds this column as a child of the FrameLayout, and its MATCH_PARENT
        // params make it fill the panel.
        linearLayout {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // Header: title on the left, close button on the right, rounded top corners
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // This clips children to the background's rounded outline, so nothing draws past
                // the top corners.
                clipToOutline = true
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    // cornerRadii holds x and y radii for the top-left, top-right, bottom-right
                    // and bottom-left corners, in that order. Only the first four values are 30,
                    // so only the top corners are rounded.
                    cornerRadii = floatArrayOf(
                        SizeUtils.toPx(30).toFloat(), SizeUtils.toPx(30).toFloat(),
                        SizeUtils.toPx(30).toFloat(), SizeUtils.toPx(30).toFloat(),
                        0f, 0f, 0f, 0f
                    )
                }
                // Being clickable with a listener set makes the header consume taps, so they do
                // not fall through to views behind the panel.
                isClickable = true
                setOnClickListener(NoOpClickListener.INSTANCE)
                horizontalPadding = SizeUtils.toPx(30)
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.toPx(90))

                titleView = textView {
                    TextStyleUtil.setTextSizeDp(this, 26)
                    setTextColor(context.toContextColors().textColor())
                    TextStyleUtil.setTypefaceStyle(this, 400)
                }.lparams {
                    // Zero width with weight 1 gives the title all the space left after the
                    // 56-wide close icon, so a long title cannot push the icon out.
                    width = 0
                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                    weight = 1f
                }

                imageView {
                    setImageResource(R.drawable.close_substrated_dark)
                    isClickable = true
                    setOnClickListener { onCloseListener?.invoke() }
                }.lparams {
                    width = SizeUtils.toPx(56)
                    height = SizeUtils.toPx(56)
                }
            }

            // Height 0 with weight 1 lets the list take whatever height the 90-high header leaves.
            commentList = ankoView({ ctx -> CommentActionHandler(ctx) }, theme = 0) {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0).apply {
                    weight = 1f
                }
                setOnOverScrollListener(AlbumComponentListener(this@AlbumReplyView, 0))
            }
            // This is registered after the ankoView block, once commentList is assigned. Type 0 is
            // the branch that casts its target to AlbumReplyView, so the two must stay matched.
            commentList.setOnReplyListener(AlbumComponentCallback(this@AlbumReplyView, 0))
        }
    }

}
