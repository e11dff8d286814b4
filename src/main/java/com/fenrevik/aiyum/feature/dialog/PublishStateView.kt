package com.fenrevik.aiyum.feature.dialog

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.dp
import com.google.android.flexbox.FlexDirection

/**
 * Floating card that shows the state of the note being published: a progress bar while
 * publishing, share buttons on success, edit and discard on failure. PublishStateViewManager
 * attaches it to the current activity's decor view.
 */
class PublishStateView(context: Context) : FrameLayout(context) {

    enum class PublishState { PUBLISHING, SUCCESS, FAILURE }

    enum class ShareChannel { WEIXIN, WEIXIN_FRIENDS }

    @JvmField val avatarView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(0xFFE0E0E0.toInt())
    }
    @JvmField val iconView = ImageView(context)
    @JvmField val titleView = TextView(context).apply {
        textSize = 15f
        setTextColor(0xFF222222.toInt())
    }
    @JvmField val progressView = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 1000
    }
    @JvmField val dividerView: View = progressView
    @JvmField val messageContainer = FlexColumnLayout(context)
    @JvmField val footerContainer = FlexColumnLayout(context)
    @JvmField val closeButton = TextView(context).apply {
        text = "×"
        textSize = 20f
        setTextColor(0xFF666666.toInt())
    }
    @JvmField val bannerView = TextView(context).apply {
        text = "编辑"
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0xFFFF6633.toInt())
    }

    @JvmField var state = PublishState.PUBLISHING
    @JvmField var progress = 0f
    @JvmField var startValue = 0f
    @JvmField var startTime = 0L
    @JvmField var animating = false
    @JvmField var progressing = false
    @JvmField var pendingValue: String? = null

    @JvmField var onEditClick: (() -> Any)? = null
    @JvmField var onCloseClick: (() -> Any)? = null
    @JvmField var onShareClick: ((ShareChannel) -> Any)? = null
    @JvmField var onAutoHide: (() -> Any)? = null
    @JvmField var onConfirm: (() -> Unit)? = null

    private val autoHide = Runnable { onAutoHide?.invoke() }

    init {
        setBackgroundColor(0xFFFFFFFF.toInt())
        messageContainer.toFlexBuilder().apply { ActionFunction(this@PublishStateView, 0).invoke(this) }
        footerContainer.toFlexBuilder().withRowDirection()
        DialogBindLambda(this, 0).invoke(footerContainer.toFlexBuilder())
        val row = FlexLayoutBuilder.createFlexLayout(context).apply { flexDirection = FlexDirection.ROW }
        DialogActionLambda(this, 0).invoke(row.toFlexBuilder().withAlignItemsCenter())
        addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            leftMargin = 20.dp
            rightMargin = 20.dp
        })
        closeButton.setOnClickListener { onCloseClick?.invoke() }
        bannerView.setOnClickListener { onEditClick?.invoke() }
    }

    /** Shows [newState] with the note's first image. */
    fun refresh(newState: PublishState, previewUrl: String?) {
        removeCallbacks(autoHide)
        state = newState
        if (previewUrl != null && !previewUrl.startsWith("http")) {
            avatarView.setImageURI(Uri.parse(previewUrl))
        }
        when (newState) {
            PublishState.PUBLISHING -> {
                titleView.text = "笔记发布中…"
                progressView.visibility = View.VISIBLE
                footerContainer.visibility = View.GONE
                closeButton.visibility = View.GONE
                bannerView.visibility = View.GONE
                animating = false
                if (!progressing) {
                    progressing = true
                    progressView.post(PublishingProgressRunnable(this))
                }
            }
            PublishState.SUCCESS -> {
                titleView.text = "发布成功"
                closeButton.visibility = View.GONE
                bannerView.visibility = View.GONE
                progressing = false
                startValue = progress
                startTime = SystemClock.uptimeMillis()
                pendingValue = previewUrl
                animating = true
                progressView.post(ProgressAnimationRunnable(this))
            }
            PublishState.FAILURE -> {
                resetState()
                titleView.text = "发布失败"
                progressView.visibility = View.GONE
                footerContainer.visibility = View.GONE
                closeButton.visibility = View.VISIBLE
                bannerView.visibility = View.VISIBLE
            }
        }
    }

    fun updateProgress() {
        progressView.progress = (progress * progressView.max).toInt()
    }

    /** Stops both progress loops. */
    fun resetState() {
        animating = false
        progressing = false
        startValue = 0f
        pendingValue = null
    }

    /** The success animation reached the end: offer sharing, then hide after a while. */
    fun onComplete(value: String?) {
        progressView.visibility = View.GONE
        footerContainer.visibility = if (onShareClick != null) View.VISIBLE else View.GONE
        postDelayed(autoHide, 3000)
    }

    /** One share button: icon over label, reporting [channel] when tapped. */
    fun shareItem(iconRes: Int, label: String, channel: ShareChannel): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ImageView(context).apply { setImageResource(iconRes) }, LinearLayout.LayoutParams(40.dp, 40.dp))
            addView(TextView(context).apply {
                text = label
                textSize = 11f
                setTextColor(0xFF666666.toInt())
            })
            setOnClickListener(ClickDispatcher(this@PublishStateView, channel, 0))
        }
    }

    fun closePanel() {
        footerContainer.visibility = View.GONE
    }

    fun dismiss() {
        removeCallbacks(autoHide)
        resetState()
        (parent as? ViewGroup)?.removeView(this)
    }
}
