package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.ItemStateHolder
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel

/**
 * The album page's bottom bar: a comment input pill, then like, collect and comment buttons with
 * their counts. Like and collect act on the bound album's states; the input pill and the comment
 * button hand their taps to the page.
 */
class AlbumActionBar(context: Context) : FrameLayout(context) {
    var albumModel: AlbumPageViewModel? = null

    var onCommentInputClicked: (() -> Unit)? = null
    private var onCommentButtonClicked: (() -> Unit)? = null

    private val likeIcon = ImageView(context)
    private val collectIcon = ImageView(context)
    private val commentCountText = TextView(context)
    private val collectCountText = TextView(context)

    init {
        setBackgroundColor(context.toContextColors().backgroundColor())
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp(100)))

        val input = TextView(context).apply {
            text = "说点什么..."
            TextStyleUtil.setTextSizeDp(this, 26)
            setTextColor(context.toContextColors().hintTextColor())
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(24), 0, SizeUtils.dp(24), 0)
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(32).toFloat()
                setColor(context.toContextColors().fillColor())
            }
            setOnClickListener { onCommentInputClicked?.invoke() }
        }
        row.addView(input, LinearLayout.LayoutParams(0, SizeUtils.dp(64), 1f))

        likeIcon.setImageResource(R.drawable.dish_nolike)
        likeIcon.setOnClickListener { albumModel?.likeInfo?.execute() }
        row.addView(button(likeIcon, null))

        collectIcon.setImageResource(R.drawable.album_gray_star)
        collectIcon.setOnClickListener { albumModel?.subscribeInfo?.favorite?.toggleFavorite(context) }
        row.addView(button(collectIcon, collectCountText))

        val commentIcon = ImageView(context).apply { setImageResource(R.drawable.feedcomment) }
        val comment = button(commentIcon, commentCountText)
        comment.setOnClickListener { onCommentButtonClicked?.invoke() }
        row.addView(comment)
    }

    private fun button(icon: ImageView, count: TextView?): LinearLayout =
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                leftMargin = SizeUtils.dp(30)
            }
            addView(icon, LinearLayout.LayoutParams(SizeUtils.dp(44), SizeUtils.dp(44)))
            if (count != null) {
                TextStyleUtil.setTextSizeDp(count, 24)
                count.setTextColor(context.toContextColors().primaryTextColor())
                addView(count, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = SizeUtils.dp(6)
                })
            }
        }

    fun setOnCommentInputClickedListener(listener: () -> Unit) {
        onCommentInputClicked = listener
    }

    fun setOnCommentButtonClickedListener(listener: () -> Unit) {
        onCommentButtonClicked = listener
    }

    fun setLikeStatus(state: LikeTask.LikeState) {
        likeIcon.setImageResource(if (state.enabled) R.drawable.dish_like else R.drawable.dish_nolike)
    }

    fun setCollectStatus(state: ItemStateHolder.Snapshot) {
        collectIcon.setImageResource(if (state.favorite) R.drawable.album_star else R.drawable.album_gray_star)
        collectCountText.text = state.count.toString()
    }

    fun setCommentCount(count: Int) {
        commentCountText.text = count.toString()
    }

    /** The bar belongs to viewing; editing hides it. */
    fun setMode(mode: AlbumMode) {
        visibility = if (mode == AlbumMode.VIEWING) View.VISIBLE else View.GONE
    }
}
